package com.peltadex.groundy;

/**
 * Stand-in for the Groundy task library (no registry serves it): switches the runtime's own debug
 * logging on or off.
 */
public final class GroundyManager {

  static volatile boolean logEnabled = true;

  private GroundyManager() {
  }

  public static void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }
}
