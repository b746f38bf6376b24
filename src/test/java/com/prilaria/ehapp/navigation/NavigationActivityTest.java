/*
 * Drives the main navigation screen against the local stub server, with a user saved before each
 * test whose active topic rows are 2 and 76. start builds the activity and a canvas the size of
 * its window, and await pumps the main looper and redraws until a condition holds, so the tests
 * wait on visible results rather than on fixed delays. shownCategories reads the category slug
 * back from each topic article's link, which is how the tests tell which topics the feed loaded.
 * The tests cover the topic filter, the offline error row and toast, the drawer's health-center
 * pick, and the app-rater dialog's three answers.
 */
package com.prilaria.ehapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.AppRaterUtils;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem;
import com.prilaria.stubserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** The health feed screen with a signed-in user whose topics are Arthritis and Heart Health. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // The feed loads from the local server, so it must be up before any activity starts.
        LocalServer.ensureStarted();
        // User id 7 here is the same value the topic rows below put in sUserId.
        UserManager.saveUser(app, "reader@example.com", 7, UserManager.Gender.FEMALE, 40);
        // bulkInsert goes through the app's content provider, so the rows are stored the way the
        // app itself stores them.
        app.getContentResolver().bulkInsert(DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI,
                new ContentValues[]{topic(2), topic(76)});
    }

    private static ContentValues topic(int id) {
        ContentValues row = new ContentValues();
        row.put("NewsFeedTopicId", id);
        row.put("sUserId", 7);
        row.put("IsActive", 1);
        return row;
    }

    /**
     * Both are set by start and used by await to draw the window on every round.
     */
    private View screen;
    private Canvas canvas;

    private NavigationActivity start() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so this relies on setup having
        // already laid out the window.
        canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        return activity;
    }

    /**
     * Runs the main looper while background tasks finish, until the condition holds. Each round
     * also draws the screen, as the display would: the drawer slides only while it is drawn.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        // Runs for up to ten seconds of real time, sleeping 20 ms between rounds so background
        // threads can progress, while each round advances the main looper's clock by 50 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
            if (condition.call()) {
                return;
            }
        }
        // After the deadline the condition is checked once more, so a result that arrives late
        // still passes; a failure reports "timed out".
        assertTrue("timed out", condition.call());
    }

    /** Category part of the links of the topic news the feed shows, e.g. "heart-health". */
    private TreeSet<String> shownCategories(Fragment feed) {
        // The list has header views, so its adapter is a HeaderViewListAdapter, and only the
        // wrapped adapter holds the feed rows.
        ListAdapter adapter = ((ListView) feed.getView().findViewById(R.id.news_list)).getAdapter();
        ListAdapter cards = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        TreeSet<String> categories = new TreeSet<>();
        for (int i = 0; i < cards.getCount(); i++) {
            // A row may be null, which is what the offline test reads as the error row, or may
            // hold something other than news.
            NewsItem row = (NewsItem) cards.getItem(i);
            // the health feed adds Google News items to every topic; the topic's own are the rest
            if (row != null && row.getFirst().isNews()
                    && !app.getString(R.string.news_feed_header_health_news).equals(row.getFirst().getNews().getCategory())) {
                String url = row.getFirst().getNews().getUrl();
                // The slug lies between the last slash and the last hyphen of the link; for
                // example, a link ending in /heart-health-12 gives heart-health.
                categories.add(url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('-')));
            }
        }
        return categories;
    }

    private static Fragment content(NavigationActivity activity) {
        // The current page is whatever fragment sits in content_fragment_holder, so callers read
        // it again after each navigation.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_holder);
    }

    @Test
    public void feedListsNewsOfUserTopicsAndFilterPickReloads() throws Exception {
        final NavigationActivity activity = start();
        final Fragment feed = content(activity);
        // Waits until the first topic news arrives before comparing, since the feed loads in the
        // background.
        await(() -> !shownCategories(feed).isEmpty());

        assertEquals("[arthritis, heart-health]", shownCategories(feed).toString());
        assertEquals("My Health Feed", activity.getSupportActionBar().getTitle());

        // View id 76 is the filter entry for topic 76; picking it must reload the feed with only
        // the heart-health news.
        activity.findViewById(76).performClick();
        await(() -> shownCategories(feed).size() == 1);

        assertEquals("[heart-health]", shownCategories(feed).toString());
    }

    @Test
    public void unreachableServerGivesErrorRowWithoutNewsAndToastWithNews() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection from its first load on; the
        // original info is kept so it can be restored later.
        network.setActiveNetworkInfo(null);
        final NavigationActivity activity = start();
        final Fragment feed = content(activity);
        final ListAdapter cards = ((HeaderViewListAdapter) ((ListView) feed.getView().findViewById(R.id.news_list))
                .getAdapter()).getWrappedAdapter();
        // With no news and no network, the feed shows a single null row and raises no toast.
        await(() -> cards.getCount() == 1);
        assertNull(cards.getItem(0));
        assertNull(ShadowToast.getLatestToast());

        // onRefresh is called directly, as a swipe would call it; the feed fragment is its own
        // refresh listener.
        network.setActiveNetworkInfo(connected);
        ((SwipeRefreshLayout.OnRefreshListener) feed).onRefresh();
        await(() -> !shownCategories(feed).isEmpty());
        // Offline again with news already shown: the toast is read right after onRefresh with no
        // await, so the refresh must raise it at once and leave the news in place instead of
        // switching to the error row.
        network.setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) feed).onRefresh();

        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.news_feed_error_toast), toast.getText().toString());
        assertEquals("[arthritis, heart-health]", shownCategories(feed).toString());
    }

    @Test
    public void drawerPickOfHealthCenterSwapsInItsFeed() throws Exception {
        final NavigationActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.navigation_layout);
        View menu = activity.findViewById(R.id.navigation_menu);
        final ListView centers = (ListView) activity.findViewById(R.id.navigation_menu_list);
        // The menu list must hold more than its first row before the drawer opens, so that the
        // health centers are present.
        await(() -> centers.getAdapter().getCount() > 1);
        drawer.openDrawer(menu);
        // The title turns to Menu while the drawer is open; waiting for it also lets the slide
        // finish, which moves only while await draws the screen.
        await(() -> "Menu".equals(activity.getSupportActionBar().getTitle()));

        int position = 1;
        while (!"Asthma".equals(centers.getAdapter().getItem(position))) {
            position++;
        }
        // performItemClick needs a view for the row, so one is built from the adapter; the
        // position also serves as the row id.
        centers.performItemClick(centers.getAdapter().getView(position, null, centers), position, position);
        // The pick must close the drawer and swap in a fragment whose view exists and already
        // shows news, which takes several looper rounds.
        await(() -> !drawer.isDrawerOpen(menu) && content(activity).getView() != null
                && !shownCategories(content(activity)).isEmpty());

        assertEquals("Asthma", activity.getSupportActionBar().getTitle());
        TextView title = (TextView) content(activity).getView().findViewById(R.id.health_center_title);
        assertTrue(title.getText().toString().startsWith("Asthma"));
        // The Asthma center's feed shows only news whose links carry the lung-and-respiratory
        // slug.
        assertEquals("[lung-and-respiratory]", shownCategories(content(activity)).toString());
    }

    @Test
    public void raterAnswersSetWhatComesNext() throws Exception {
        List<String> outcomes = new ArrayList<>();
        // One pass for each answer, where 0, 1 and 2 are the dialog's list items in order.
        for (int answer = 0; answer < 3; answer++) {
            // Clearing the preferences resets the rater's launch count and any earlier answer
            // before each pass.
            EHPreferences.getSharedPreferences(app).edit().clear().commit();
            AppRaterUtils.appLaunched(app); // an earlier launch: the dialog comes from the second on
            NavigationActivity activity = start();
            // The activity adds the rater as a DialogFragment tagged AppRaterDialog, and its
            // AlertDialog lists the three answers.
            DialogFragment rater = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppRaterDialog");
            AlertDialog dialog = (AlertDialog) rater.getDialog();
            String outcome = dialog.getListView().getAdapter().getItem(answer) + ":";
            shadowOf(dialog).clickOnItem(answer);
            // Idling the main looper lets the dismissal complete, after which the fragment is no
            // longer added.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(rater.isAdded());

            // showDialog is read right after the answer and again after ten more launches; the
            // expected list shows that only Remind me later turns true.
            outcome += AppRaterUtils.showDialog(app);
            for (int launch = 0; launch < 10; launch++) {
                AppRaterUtils.appLaunched(app);
            }
            outcomes.add(outcome + "/" + AppRaterUtils.showDialog(app));
        }
        // rate and no thanks end the prompts; remind later brings it back after ten launches
        assertEquals("[Rate the app:false/false, Remind me later:false/true, No, thanks:false/false]",
                outcomes.toString());

        // from the application context, as its documentation asks, the store page opens too
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        // The market intent gets a resolving activity in the shadow package manager, so the store
        // page has an activity to open.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        AppRaterUtils.rateTheApp(app);
        // Started from the application context, the intent is recorded on the application's
        // shadow; only its data URI is compared.
        assertEquals(store.getData(), shadowOf((Application) app).getNextStartedActivity().getData());
    }
}
