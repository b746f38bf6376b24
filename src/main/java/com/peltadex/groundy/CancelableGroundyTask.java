/*
 * Runs the subclass's cancelableDoInBackground on a new worker thread while the task's own thread
 * waits on an Exchanger for its result. The worker always sends something back: the computed
 * result, or the onFailed() result if the work threw. stopTask interrupts the worker and pushes an
 * onFailed() result into the same exchanger, so a waiting doInBackground can return failure early.
 * The thread and exchanger fields are shared by these paths and cleared once a result arrives.
 */
package com.peltadex.groundy;

import com.prilaria.base.utils.logger.Logger;

import java.util.concurrent.Exchanger;

public abstract class CancelableGroundyTask extends GroundyTask {

  private static final Logger LOG = Logger.getLogger(CancelableGroundyTask.class);

  static {
    // Runs once when the class loads, before any subclass instance exists.
    GroundyManager.setLogEnabled(false);
  }

  /** Method that executes on background */
  protected abstract TaskResult cancelableDoInBackground();

  private Thread thread;
  private Exchanger<TaskResult> exchanger;

  @Override
  protected TaskResult doInBackground() {
    LOG.d("doInBackground(): start");
    exchanger = new Exchanger<>();
    thread = new Thread(new RunnableWithExchanger(exchanger));
    thread.start();

    TaskResult result;
    try {
      // Blocks until another thread, normally the worker, arrives with a result; this side hands
      // over null.
      result = exchanger.exchange(null);
      thread = null;
      exchanger = null;
    } catch (InterruptedException e) {
      LOG.e(e, "doInBackground():");
      result = onFailed();
    }

    return result;
  }

  @Override void stopTask(int reason) {
    super.stopTask(reason);

    // A null thread and exchanger here mean no run has started or the last run already got its
    // result; the exchanger is read once, as the run may clear it meanwhile.
    Exchanger<TaskResult> exchanger = this.exchanger;
    if (thread != null) {
      LOG.d("stopTask(): reason - " + reason);
      thread.interrupt();
    } else {
      LOG.d("stopTask(): thread is null");
    }

    if (exchanger != null) {
      try {
        // Blocks until a partner thread calls exchange, so a doInBackground still waiting receives
        // this failure result.
        exchanger.exchange(onFailed());
      } catch (InterruptedException e) {
        LOG.d("stopTask(): send result");
      }
    }
  }

  protected TaskResult onFailed() {
    return failed();
  }

  /** Runnable wrapper with {@link java.util.concurrent.Exchanger} */
  private final class RunnableWithExchanger implements Runnable {

    private final Exchanger<TaskResult> exchanger;

    RunnableWithExchanger(Exchanger<TaskResult> exchanger) {
      this.exchanger = exchanger;
    }

    @Override public void run() {
      // Preset to the failure result so that an exception from the subclass still sends one.
      TaskResult result = onFailed();
      try {
        result = cancelableDoInBackground();
        LOG.d("doInBackground(): obtain TaskResult");
      } catch (Exception e) {
        LOG.e(e, "doInBackground(): while execute cancelableDoInBackground");
      }

      try {
        exchanger.exchange(result);
        LOG.d("doInBackground(): done");
      } catch (InterruptedException e) {
        LOG.e(e, "doInBackground(): while sending result");
      }
    }
  }
}
