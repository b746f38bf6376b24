package com.prilaria.ehapp.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.prilaria.base.dialog.AppRaterDialog;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.AppRaterUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHActivity;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.NewsFeedFragment;
import com.prilaria.ehapp.navigation.menu.BaseNavigationFragment;
import com.prilaria.ehapp.navigation.menu.MenuPage;
import com.prilaria.ehapp.webview.InternalWebViewActivity;

/**
 * Hosts the content fragment and the side drawer. A menu pick is not applied right away: it is
 * stored as tags on the menu view and applied in onDrawerClosed.
 */
public class NavigationActivity extends BaseEHActivity implements BaseNavigationFragment.NavigationListener {
    private static final Logger LOG = Logger.getLogger(NavigationActivity.class);

    /**
     * Bundle key for the ordinal of the applied MenuPage. Reordering MenuPage changes what a saved
     * value restores to.
     */
    private static final String MENU_PAGE_ORDINAL_KEY = "MENU_PAGE_ORDINAL_KEY";

    private static final String MENU_PAGE_HEALTH_CENTER_KEY = "MENU_PAGE_HEALTH_CENTER_KEY";

    // region Views
    private DrawerLayout drawerLayout;
    /**
     * Also holds the pending selection. The plain tag is the MenuPage and the R.id.navigation_menu
     * tag is the health center name.
     */
    private View menu;
    private ActionBarDrawerToggle drawerToggle;
    // endregion

    // region Data
    private MenuPage page = MenuPage.HEALTH_FEED;
    private String healthCenter;

    // endregion

    public static void startFromWidget(Context context) {
        LOG.d("startFromWidget(): context - " + context);
        // NEW_TASK is needed because a widget supplies a non-Activity context, which cannot start
        // an activity without it.
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * No flags are added, so the context should be an Activity; startFromWidget covers other
     * contexts.
     */
    public static void start(Context context) {
        LOG.d("start(): context - " + context);
        context.startActivity(new Intent(context, NavigationActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.d("onCreate()");
        // transition between activities presented as 'fade in/fade out'
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_navigation);

        // State must be restored before onPostCreate, so the first title update uses the saved
        // page and health center.
        restoreState(savedInstanceState);

        initUI();

        // On recreation the saved page is kept. The feed is not loaded again and the rater dialog
        // is not shown again, for example after rotation.
        if (savedInstanceState == null) {
            LOG.d("onCreate(): launched for the first time");
            // if screen is opened first time user must see my health feed
            replaceFragmentIfNeeded(NewsFeedFragment.getHealthFeedInstance(), R.id.content_fragment_holder, false);
            // on first launch we need to show rate the app EH dialog
            AppRaterDialog.showDialog(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LOG.d("onPostCreate(): restore activity title");
        // Done in onPostCreate so the drawer icon matches a drawer state restored after onCreate.
        drawerToggle.syncState();
        // If the drawer was restored open, this shows the menu title rather than the page title.
        updateActivityTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LOG.d("onCreateOptionsMenu(): inflate R.menu.health_feed");
        getMenuInflater().inflate(R.menu.health_feed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the drawer button and known items; only unknown ids fall through to
        // super.
        boolean result = true;
        LOG.d("onOptionsItemSelected(): item - " + item.getTitle());
        // In case of click on navigation drawer button item id is 'android.R.id.home'
        if (drawerToggle.onOptionsItemSelected(item)) {
            LOG.d("onOptionsItemSelected(): click on menu button");
        } else {
            switch (item.getItemId()) {
                case R.id.navigation_menu_rate_the_app:
                    onRateTheAppClick();
                    break;

                case R.id.navigation_menu_feedback:
                    onFeedbackClick();
                    break;

                default:
                    LOG.d("onOptionsItemSelected(): unknown menu item id %x", item.getItemId());
                    result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(MENU_PAGE_ORDINAL_KEY, page.ordinal());
        // Null while the health feed is shown; putString stores the null as is.
        outState.putString(MENU_PAGE_HEALTH_CENTER_KEY, healthCenter);
        LOG.d("onSaveInstanceState(): outState - " + outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        LOG.d("onBackPressed()");
        // transition between activities presented as 'fade in/fade out'
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void openHealthFeed() {
        // Only stages the choice. The page is switched in onDrawerClosed, once the close animation
        // has settled.
        LOG.d("openHealthFeed()");
        // in case if fragment should be replaced - use tag stored in menu view
        menu.setTag(MenuPage.HEALTH_FEED);
        // for 'health feed' page reset stored selected health center
        menu.setTag(R.id.navigation_menu, null);
        // always close drawer - menu can be opened only from menu button
        drawerLayout.closeDrawer(menu);
        // post omniture event every time user select news category on any device platform
        Omniture.trackMyHealthFeedAction(this);
    }

    @Override
    public void openHealthCenter(String healthCenter) {
        // The name is kept with the page tag so onDrawerClosed can tell a new center from a
        // reselected one.
        LOG.d("openHealthCenter(): healthCenter - %s", healthCenter);
        // in case if fragment should be replaced - use tag stored in menu view
        menu.setTag(MenuPage.HEALTH_CENTER);
        // store selected health center
        menu.setTag(R.id.navigation_menu, healthCenter);
        // always close drawer - menu can be opened only from menu button
        drawerLayout.closeDrawer(menu);
        // post omniture event every time user select health center on any device platform
        Omniture.trackHealthCenterAction(this, healthCenter);
    }

    /**
     * Returns the applied page, not a selection still pending in the menu tags.
     */
    public MenuPage getMenuPage() {
        LOG.d("getMenuPage(): page - %s", page);
        return page;
    }

    private void restoreState(Bundle savedState) {
        LOG.d("restoreState(): savedState - " + savedState);
        if (savedState != null) {
            // The default ordinal makes a bundle without this key restore to HEALTH_FEED.
            page = MenuPage.values()[savedState.getInt(MENU_PAGE_ORDINAL_KEY, MenuPage.HEALTH_FEED.ordinal())];
            healthCenter = savedState.getString(MENU_PAGE_HEALTH_CENTER_KEY);
        }
    }

    private void initUI() {
        LOG.d("initUI()");
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_layout);
        menu = findViewById(R.id.navigation_menu);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, 0, 0) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                LOG.d("onDrawerClosed()");
                // in case if fragment should be replaced - use tag stored in menu view
                MenuPage localPage = (MenuPage) view.getTag();
                // extract health center from tag - needed only for MenuPage.HEALTH_CENTER
                String localHealthCenter = (String) view.getTag(R.id.navigation_menu);
                // Runs on every close, even when nothing was picked. The tags then still hold the
                // last pick, which counts as a reselect and changes nothing. Before any pick the
                // tag is null, which is logged and ignored.
                handleSelectMenuPage(localPage, localHealthCenter);
                // set activity title only when drawer is closed AND page is selected
                updateActivityTitle();
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening never changes the page, so only the title and tracking change here.
                super.onDrawerOpened(drawerView);

                LOG.d("onDrawerOpened()");
                // replace activity title with side menu title
                getSupportActionBar().setTitle(R.string.navigation_menu_title);
                // post omniture event when user actually opens navigation menu
                Omniture.trackNavigationMenuScreen(NavigationActivity.this);
            }
        };

        // Without this registration the overridden open and close callbacks never run and the
        // toggle icon does not follow the drawer.
        drawerLayout.setDrawerListener(drawerToggle);

        // Makes the home button act as the drawer button; its clicks reach
        // drawerToggle.onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Title order: open drawer gives the menu title, HEALTH_FEED gives the feed title. A health
     * center uses its name, or the default center title when the name is empty.
     */
    private void updateActivityTitle() {
        String title;
        // side menu is always opened above actual content
        // activity title is always main content title
        if (drawerLayout.isDrawerOpen(menu)) {
            title = getString(R.string.navigation_menu_title);
        } else if (page == MenuPage.HEALTH_FEED) {
            title = getString(R.string.navigation_health_feed_title);
        } else {
            if (TextUtils.isEmpty(healthCenter)) {
                // no health center name - display default title for health center
                title = getString(R.string.navigation_health_center_title);
            } else {
                title = healthCenter;
            }
        }

        LOG.d("updateActivityTitle(): title - %s", title);
        getSupportActionBar().setTitle(title);
    }

    private void onRateTheAppClick() {
        LOG.d("onRateTheAppClick()");
        // handle 'Rate the app' click - manage quick rating popup dialog
        AppRaterUtils.rateTheApp(this);
        // post specific omniture event
        if (page == MenuPage.HEALTH_FEED) {
            Omniture.trackFeedRateTheAppAction(this);
        } else {
            Omniture.trackCenterRateTheAppAction(this);
        }
    }

    private void onFeedbackClick() {
        LOG.d("onFeedbackClick()");
        EHProperties props = EHApplication.getAppProperties(this);
        String title = getString(R.string.internal_web_view_feedback_title);
        String feedbackUrl = props.getProperty("application.feedback_url");
        InternalWebViewActivity.startWithLink(this, title, feedbackUrl, true);

        // post specific omniture event
        if (page == MenuPage.HEALTH_FEED) {
            // The tracking event depends on the page applied when the item was tapped.
            Omniture.trackFeedFeedbackAction(this);
        } else {
            Omniture.trackCenterFeedbackAction(this);
        }
    }

    /**
     * Replaces the content fragment with the selected menu page.
     * Reselecting the current page (or the current health center) does nothing.
     */
    private void handleSelectMenuPage(MenuPage localPage, String localHealthCenter) {
        LOG.d("handleSelectMenuPage(): localPage - %s", localPage);
        // A null page means the drawer closed before any item was ever picked.
        if (localPage == null) {
            LOG.w("handleSelectMenuPage(): localPage is NULL");
        } else if (localPage == page && page == MenuPage.HEALTH_FEED) {
            LOG.w("handleSelectMenuPage(): user reselect health feed, do nothing");
        } else if (localPage == page && page == MenuPage.HEALTH_CENTER && TextUtils.isEmpty(localHealthCenter)) {
            LOG.w("handleSelectMenuPage(): user reselect health center, do nothing");
        } else if (localPage == page && page == MenuPage.HEALTH_CENTER && TextUtils.equals(localHealthCenter, healthCenter)) {
            LOG.w("handleSelectMenuPage(): user reselect health center item, do nothing");
        } else {
            // replace page
            page = localPage;
            // Set before the checks below, so an empty name still leaves page as HEALTH_CENTER
            // while the content stays as it was.
            healthCenter = localHealthCenter;
            if (page == MenuPage.HEALTH_FEED) {
                // Cleared so the title and saved state carry no stale center name.
                healthCenter = null;
                replaceFragmentIfNeeded(NewsFeedFragment.getHealthFeedInstance(), R.id.content_fragment_holder, false);
            } else {
                // An empty name cannot build a center fragment; the old content stays and the
                // title falls back to the default center title.
                if (TextUtils.isEmpty(healthCenter)) {
                    // health center shown only if health center page selected
                    // if page user selected is health center page - item should be not null, otherwise we cannot display some health center
                    LOG.e("handleSelectMenuPage(): user select health center, but healthCenter title was empty, cannot display health center");
                } else {
                    replaceFragmentIfNeeded(NewsFeedFragment.getHealthCenterInstance(healthCenter), R.id.content_fragment_holder, false);
                }
            }
        }
    }
}
