package com.peltadex.groundy;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Groundy task library (no registry serves it): a background job. The runtime
 * makes one instance per queued task, gives it the application context and its args, and runs
 * doInBackground on its worker thread.
 */
public abstract class GroundyTask {

  private Context context;
  private Bundle args;

  /** Runs on the worker thread; the result goes to the registered callbacks. */
  protected abstract TaskResult doInBackground();

  void init(Context context, Bundle args) {
    this.context = context;
    this.args = args;
  }

  /**
   * Called off the main thread when a running task is cancelled. The plain task has no way to
   * stop its work; CancelableGroundyTask overrides this.
   */
  void stopTask(int reason) {
  }

  public Context getContext() {
    return context;
  }

  public Bundle getArgs() {
    return args;
  }

  public String getStringArg(String key) {
    return args.getString(key);
  }

  public int getIntArg(String key) {
    return args.getInt(key);
  }

  public boolean getBooleanArg(String key) {
    return args.getBoolean(key);
  }

  public long getLongArg(String key, long defaultValue) {
    return args.getLong(key, defaultValue);
  }

  protected TaskResult succeeded() {
    return new TaskResult(true);
  }

  protected TaskResult failed() {
    return new TaskResult(false);
  }
}
