/*
 * Places a NewsWidget under widget id 5 for a saved user whose only active topic is 2, and asks
 * for an update. It then idles the main looper until the widget view shows a title. After that it
 * taps "next" and expects the second card, taps the card and expects InternalWebViewActivity to be
 * started with the card's link. The shadow AppWidgetManager holds the view after each update, so
 * every check reads it again through getViewFor.
 */
package com.prilaria.ehapp.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.user.UserManager;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.webview.InternalWebViewActivity;
import com.prilaria.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

/** The widget placed on a home screen, driven by the broadcasts its update and its card send. */
@RunWith(RobolectricTestRunner.class)
public class NewsWidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's text inside a card view.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void updateShowsTheFirstCardNextTheSecondAndATapOpensIt() throws Exception {
        LocalServer.ensureStarted();
        // Saves user 7 on the device; the topic row below belongs to that id.
        UserManager.saveUser(app, "reader@example.com", 7, UserManager.Gender.FEMALE, 40);
        ContentValues arthritis = new ContentValues();
        arthritis.put("NewsFeedTopicId", 2);
        arthritis.put("sUserId", 7);
        arthritis.put("IsActive", 1);
        // Inserts one active row for topic 2 straight through the content provider, without
        // calling the server.
        app.getContentResolver().bulkInsert(DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI, new ContentValues[]{arthritis});
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Binds id 5 to NewsWidget, so updates for that id land in the shadow's view.
        widgets.bindAppWidgetId(5, new ComponentName(app, NewsWidget.class));

        NewsWidget.update(app, 5);
        // The sleep sits in the loop's update step and the timeout is asserted in the body, so a
        // missing view fails with "timed out" instead of leaving the loop.
        for (long end = System.currentTimeMillis() + 10000; widgets.getViewFor(5) == null
                || widgets.getViewFor(5).findViewById(R.id.news_appwidget_title) == null; Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor also moves the looper clock forward 50 ms, so delayed messages run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // the topic's news come with the general health news first, newest first
        assertEquals("Clean Air Indoors", text(widgets.getViewFor(5), R.id.news_appwidget_title));

        widgets.getViewFor(5).findViewById(R.id.news_appwidget_next).performClick();
        // The "next" tap sends a broadcast; idling delivers it and refreshes the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Choosing a Method That Fits", text(widgets.getViewFor(5), R.id.news_appwidget_title));

        widgets.getViewFor(5).findViewById(R.id.news_appwidget_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card's tap starts the activity from the application context, so the intent is
        // recorded on the application.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InternalWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The link comes from the second card, the one shown after "next".
        assertEquals("http://127.0.0.1:18080/web/news/sexual-health-2", opened.getStringExtra("WEB_LINK_KEY"));
    }
}
