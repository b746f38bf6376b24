/*
 * Checks that stopping a task whose run has already returned its result does not block.
 */
package com.peltadex.groundy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every command of the app runs as a CancelableGroundyTask; a cancel can come after its run. */
@RunWith(RobolectricTestRunner.class)
public class CancelableGroundyTaskTest {

    @Test
    public void stopAfterTheRunHasDeliveredItsResultReturns() throws Exception {
        final CancelableGroundyTask task = new CancelableGroundyTask() {
            @Override
            protected TaskResult cancelableDoInBackground() {
                return succeeded();
            }
        };
        assertTrue(task.doInBackground().isSuccess());

        // Runs on a daemon thread with a three-second join, so a stopTask that hangs fails the
        // assertion instead of stalling the test JVM or keeping it alive.
        Thread stopper = new Thread(() -> task.stopTask(0));
        stopper.setDaemon(true);
        stopper.start();
        stopper.join(3000);

        assertFalse("stopTask still waits", stopper.isAlive());
    }
}
