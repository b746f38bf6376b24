/*
 * Checks that TipsManager delivers today's tip through its OnTipFindListener. The test registers
 * the listener, requests today's tip, and pumps the main looper every 20 ms until the tip arrives
 * or ten seconds pass. It then compares the tip's key with today's date formatted as month/day,
 * and requires a title, a message and a date on today.
 */
package com.prilaria.base.newsfeed.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.prilaria.base.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TipsManagerTest {

    @Test
    public void loadsTheTipOfToday() throws Exception {
        // A one-element array lets the anonymous listener hand the tip back to the test method.
        final Tip[] loaded = new Tip[1];
        TipsManager manager = new TipsManager(RuntimeEnvironment.getApplication());
        manager.setOnTipFindListener(new TipsManager.OnTipFindListener() {
            @Override public void onLoadTip(Tip tip) {
                loaded[0] = tip;
            }
        });
        manager.loadCurrentDayTip();
        for (long end = System.currentTimeMillis() + 10000; loaded[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertNotNull(loaded[0]);
        // the tip read for today's key, not the random fallback
        assertEquals(new SimpleDateFormat("MM/dd", Locale.US).format(DateUtils.getToday().getTime()), loaded[0].getKey());
        assertFalse(TextUtils.isEmpty(loaded[0].getTitle()));
        assertFalse(TextUtils.isEmpty(loaded[0].getMessage()));
        // Compares by day, so the time of day stored in the tip's date does not matter.
        assertTrue(DateUtils.isSameDay(DateUtils.getToday(), loaded[0].getDate()));
    }
}
