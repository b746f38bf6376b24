/*
 * Opens Asthma's health center screen through HealthCenterActivity.start and builds the activity
 * from the intent it records. It idles the main looper until news cards appear in the list. It
 * then checks the action bar and screen titles, that all four section views are visible, and that
 * every card link is from the lung-and-respiratory category. Finally, tapping the symptoms section
 * must start HealthCenterDetailsActivity. shownLinks reads the card links from the list's adapter;
 * the TreeSet keeps them sorted and without repeats.
 */
package com.prilaria.ehapp.healthcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthcenter.details.HealthCenterDetailsActivity;
import com.prilaria.ehapp.healthfeed.adapter.NewsItem;
import com.prilaria.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.TreeSet;

/** A health center's screen as HealthCenterActivity.start opens it, with the local server. */
@RunWith(RobolectricTestRunner.class)
public class HealthCenterActivityTest {

    /** Links of the news cards the feed shows. */
    private static TreeSet<String> shownLinks(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.news_list)).getAdapter();
        // The list has header views, so ListView wraps its adapter in HeaderViewListAdapter; the
        // cards sit in the wrapped adapter.
        ListAdapter cards = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        TreeSet<String> links = new TreeSet<>();
        for (int i = 0; i < cards.getCount(); i++) {
            NewsItem row = (NewsItem) cards.getItem(i);
            // Rows can be null or hold something other than news; only news rows give a link.
            if (row != null && row.getFirst().isNews()) {
                links.add(row.getFirst().getNews().getUrl());
            }
        }
        return links;
    }

    @Test
    public void showsTheCenterTitleSectionsAndItsNews() throws Exception {
        LocalServer.ensureStarted();
        // A plain activity to call start from, so the started intent is recorded on it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HealthCenterActivity.start(caller, "Asthma");
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Built from the recorded intent, so the activity receives the extras start put there.
        HealthCenterActivity activity = Robolectric.buildActivity(HealthCenterActivity.class, started).setup().get();
        // Waits until the first card shows, pumping the main looper for 50 ms of clock time each
        // round.
        for (long end = System.currentTimeMillis() + 10000; shownLinks(activity).isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals("Asthma", activity.getSupportActionBar().getTitle());
        assertEquals("Asthma Health Center", ((TextView) activity.findViewById(R.id.health_center_title)).getText().toString());
        for (int section : new int[]{R.id.health_center_basics, R.id.health_center_symptoms,
                R.id.health_center_diagnosis, R.id.health_center_treatment}) {
            assertEquals(View.VISIBLE, activity.findViewById(section).getVisibility());
        }
        TreeSet<String> links = shownLinks(activity);
        // The set's contents form the failure message, so a failure shows what was found.
        assertTrue(links.toString(), !links.isEmpty());
        for (String link : links) {
            // Every link must belong to the lung-and-respiratory category.
            assertTrue(link, link.contains("/lung-and-respiratory-"));
        }

        // Tapping a section opens the details screen; the intent is recorded on the activity.
        activity.findViewById(R.id.health_center_symptoms).performClick();
        assertEquals(HealthCenterDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
