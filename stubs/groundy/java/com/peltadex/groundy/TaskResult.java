package com.peltadex.groundy;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Stand-in for the Groundy task library (no registry serves it): a task's outcome, succeeded or
 * failed, with the values its callback reads. The bundle stays in the process and is never
 * parcelled.
 */
public class TaskResult {

  private final boolean success;
  private final Bundle resultData = new Bundle();

  TaskResult(boolean success) {
    this.success = success;
  }

  public TaskResult add(String key, String value) {
    resultData.putString(key, value);
    return this;
  }

  public TaskResult add(String key, boolean value) {
    resultData.putBoolean(key, value);
    return this;
  }

  public TaskResult add(String key, Parcelable value) {
    resultData.putParcelable(key, value);
    return this;
  }

  public TaskResult add(String key, Serializable value) {
    resultData.putSerializable(key, value);
    return this;
  }

  boolean isSuccess() {
    return success;
  }

  Bundle getResultData() {
    return resultData;
  }
}
