package com.peltadex.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;
import com.prilaria.base.utils.logger.Logger;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Groundy task library (no registry serves it): one queued task. Runs it on the
 * worker thread, then hands its result bundle, in the process, to every registered callback on
 * the main thread through the generated proxy
 * {@code generated.Callback$<task class name, . as $>$Proxy}. A cancelled task or cleared
 * callbacks get nothing.
 */
public class TaskHandler implements Runnable {

  private static final Logger LOG = Logger.getLogger(TaskHandler.class);

  /** Told on the main thread once a cancel has been carried out. */
  public interface CancelListener {
    void onCancelled(int reason);
  }

  private final GroundyTask task;
  /** Touched on the main thread only. */
  private final List<Object> callbacks;
  private boolean running;
  private volatile boolean cancelled;

  TaskHandler(GroundyTask task, List<Object> callbacks) {
    this.task = task;
    this.callbacks = new ArrayList<>(callbacks);
  }

  @Override public void run() {
    synchronized (this) {
      if (cancelled) return;
      running = true;
    }
    if (GroundyManager.logEnabled) LOG.d("run(): %s", task.getClass().getName());
    TaskResult result;
    try {
      result = task.doInBackground();
    } catch (RuntimeException e) {
      LOG.e(e, "run(): %s", task.getClass().getName());
      result = task.failed();
    }
    synchronized (this) {
      running = false;
      if (cancelled) return;
    }
    final TaskResult taskResult = result;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        deliver(taskResult);
      }
    });
  }

  private void deliver(TaskResult result) {
    if (cancelled || callbacks.isEmpty()) return;
    Class<? extends Annotation> annotation = result.isSuccess() ? OnSuccess.class : OnFailure.class;
    Bundle resultData = result.getResultData();
    ResultProxy proxy = proxyFor(task.getClass());
    for (Object callback : new ArrayList<>(callbacks)) {
      proxy.apply(callback, annotation, resultData);
    }
  }

  private static ResultProxy proxyFor(Class<?> taskClass) {
    String name = "com.peltadex.groundy.generated.Callback$"
        + taskClass.getName().replace('.', '$') + "$Proxy";
    try {
      return (ResultProxy) Class.forName(name, true, taskClass.getClassLoader()).newInstance();
    } catch (Exception e) {
      throw new IllegalStateException("no result proxy " + name, e);
    }
  }

  /** Call on the main thread: later results reach no callback. */
  public void clearCallbacks() {
    callbacks.clear();
  }

  /**
   * Drops a task that has not started; a running one is told stopTask(reason) on a thread of its
   * own, as stopping may block. Either way its result is not delivered.
   */
  public void cancel(Context context, final int reason, final CancelListener listener) {
    // The context is never used here, unlike Groundy, which uses it to reach the service that runs
    // the task and cancel the task there.
    final boolean stop;
    synchronized (this) {
      cancelled = true;
      stop = running;
    }
    if (!stop) {
      notifyCancelled(reason, listener);
      return;
    }
    Thread stopper = new Thread(new Runnable() {
      @Override public void run() {
        task.stopTask(reason);
        notifyCancelled(reason, listener);
      }
    }, "groundy-stop");
    stopper.setDaemon(true);
    stopper.start();
  }

  private static void notifyCancelled(final int reason, final CancelListener listener) {
    if (listener == null) return;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        listener.onCancelled(reason);
      }
    });
  }
}
