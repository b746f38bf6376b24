/*
 * Tests how InsertUserTopicsCommand reports back to its callback. provider registers an
 * EHContentProvider subclass whose bulkInsert returns a chosen count and can block on latches.
 * execute queues the command with one empty topic and a callback that records "name:success".
 * awaitResults pumps the main looper until enough results arrive.
 */
package com.prilaria.base.db.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.peltadex.groundy.TaskHandler;
import com.prilaria.base.db.EHContentProvider;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The command queued as EditFeedActivity queues it, on the Groundy stand-in runtime. */
@RunWith(RobolectricTestRunner.class)
public class InsertUserTopicsCommandTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, since the test thread reads it while callbacks add to it.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    private InsertUserTopicsCommand.Callback callback(final String name) {
        return new InsertUserTopicsCommand.Callback() {
            @Override protected void finished(boolean success) {
                results.add(name + ":" + success);
            }
        };
    }

    private TaskHandler execute(String name) {
        return InsertUserTopicsCommand.execute(app,
                new ArrayList<>(Arrays.asList(new NewsFeedTopic())), callback(name));
    }

    /** Waits for the worker while letting the paused main looper run what it posted. */
    private void awaitResults(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops at count results or after ten seconds, whichever comes first; on a timeout, the
        // assertion that follows fails.
        while (results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Stands in for the table: inserts the given number of rows, after an optional wait. */
    private static void provider(final int inserted, final CountDownLatch entered, final CountDownLatch release) {
        ShadowContentResolver.registerProviderInternal(EHContentProvider.AUTHORITY, new EHContentProvider() {
            @Override public int bulkInsert(Uri uri, ContentValues[] values) {
                // Only the first call blocks: entered drops to zero, and later calls skip the
                // wait.
                if (entered != null && entered.getCount() > 0) {
                    entered.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        // An interrupt while blocked ends the insert with zero rows reported.
                        return 0;
                    }
                }
                // A negative count means every row, so one value gives 1; otherwise the given
                // number is returned, such as 0.
                return inserted < 0 ? values.length : inserted;
            }
        });
    }

    @Test
    public void resultReachesSuccessOrFailureOnMainThread() throws Exception {
        provider(-1, null, null);
        execute("all");
        awaitResults(1);
        // Registering again replaces the earlier provider, so the second run inserts 0 of 1 rows
        // and reports false.
        provider(0, null, null);
        execute("partial");
        awaitResults(2);

        assertEquals(Arrays.asList("all:true", "partial:false"), results);
    }

    @Test
    public void cancelledRunningCommandDeliversNothingAndFreesTheWorker() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        // release is never opened, so this run leaves bulkInsert only if its thread is
        // interrupted.
        provider(-1, entered, new CountDownLatch(1));
        TaskHandler first = execute("cancelled");
        // Waits until the first run is inside bulkInsert before cancelling it.
        assertTrue(entered.await(10, TimeUnit.SECONDS));

        first.cancel(app, 0, null);
        execute("next");
        awaitResults(1);
        // Gives any late result of the cancelled run time to arrive, so a single entry in results
        // shows that none did.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("next:true"), results);
    }

    @Test
    public void clearedCallbacksGetNothing() throws Exception {
        provider(-1, null, null);
        // Callbacks are cleared right after queuing, so only "next" may report.
        execute("cleared").clearCallbacks();
        execute("next");
        awaitResults(1);

        assertEquals(Collections.singletonList("next:true"), results);
    }
}
