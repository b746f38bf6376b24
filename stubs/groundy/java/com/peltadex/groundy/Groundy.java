package com.peltadex.groundy;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Groundy task library (no registry serves it): builds a task with its args and
 * callbacks and queues it. Queued tasks run one after another on a single worker thread; results
 * reach the callbacks on the main thread (see TaskHandler).
 */
public class Groundy {

  private static ExecutorService worker;

  private final Class<? extends GroundyTask> taskClass;
  private final Bundle args = new Bundle();
  private final List<Object> callbacks = new ArrayList<>();

  private Groundy(Class<? extends GroundyTask> taskClass) {
    this.taskClass = taskClass;
  }

  public static Groundy create(Class<? extends GroundyTask> taskClass) {
    return new Groundy(taskClass);
  }

  public Groundy arg(String key, String value) {
    args.putString(key, value);
    return this;
  }

  public Groundy arg(String key, int value) {
    args.putInt(key, value);
    return this;
  }

  public Groundy arg(String key, long value) {
    args.putLong(key, value);
    return this;
  }

  public Groundy arg(String key, boolean value) {
    args.putBoolean(key, value);
    return this;
  }

  public Groundy arg(String key, Parcelable value) {
    args.putParcelable(key, value);
    return this;
  }

  public Groundy arg(String key, Serializable value) {
    args.putSerializable(key, value);
    return this;
  }

  public Groundy callback(Object callback) {
    callbacks.add(callback);
    return this;
  }

  /** Makes the task with the application context and queues it behind the tasks queued before. */
  public TaskHandler queueUsing(Context context) {
    GroundyTask task;
    try {
      task = taskClass.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("cannot instantiate " + taskClass.getName(), e);
    }
    task.init(context.getApplicationContext(), args);
    TaskHandler handler = new TaskHandler(task, callbacks);
    // Runs the task on this in-process daemon thread, unlike Groundy, which hands it through the
    // context to its own service and runs it there.
    worker().execute(handler);
    return handler;
  }

  private static synchronized ExecutorService worker() {
    if (worker == null) {
      worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override public Thread newThread(Runnable r) {
          Thread thread = new Thread(r, "groundy-worker");
          thread.setDaemon(true);
          return thread;
        }
      });
    }
    return worker;
  }
}
