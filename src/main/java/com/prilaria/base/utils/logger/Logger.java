/*
 * Gives each class its own logger, tagged with the class's simple name, and forwards debug,
 * warning and error messages to android.util.Log.
 */
package com.prilaria.base.utils.logger;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with a fixed tag. A message is formatted with
 * String.format only when arguments are given, so a message holding a '%' is printed as it is.
 */
public class Logger {

    public static final Logger LOG = getLogger("EHApp");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getSimpleName());
    }

    public static Logger getLogger(String tag) {
        // Makes a new instance on every call; two loggers with the same tag behave the same.
        return new Logger(tag);
    }

    public void d(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void w(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void e(String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public void e(Throwable t, String message, Object... args) {
        // The throwable goes to Log as its own argument, so its stack trace is printed along with
        // the message.
        Log.e(tag, format(message, args), t);
    }

    private static String format(String message, Object... args) {
        // With args, the message is formatted, so d("%d%%", 5) prints "5%"; without args, "50%"
        // prints unchanged.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
