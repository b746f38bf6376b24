/*
 * Opens the app's private preferences file. On init(), it runs upgrade handling and then records a
 * first-launch timestamp. Upgrade handling compares the installed versionCode with the last stored
 * one. When the version has grown, it stores the new version and rewrites the keys listed for
 * clearing and overriding.
 */
package com.prilaria.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prilaria.base.utils.logger.Logger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Shared preferences. Add your preference into <b>SharedPreferences.Editor</b>. For preference show in Android settings
 * refer <a href="http://developer.android.com/guide/topics/ui/settings.html">Android Settings</a>.<br>
 * <br>
 * <br>
 */

public class EHPreferences {
    private static final Logger LOG = Logger.getLogger(EHPreferences.class);
    
    private static final String PREFERENCES_NAME = "com.prilaria.ehapp";
    
    private static final String SAVED_APP_VERSION_KEY = "SAVED_APP_VERSION_KEY";
    private static final String APP_INSTALL_DATE = "APP_INSTALL_DATE";

    private static final int DEFAULT_APP_VERSION = 1;
    /**
     * Keys removed from the file once an upgrade is detected.
     */
    private static final String[] PREFERENCES_TO_CLEAR = {};
    /**
     * Key-value pairs written once an upgrade is detected; the value's class picks the editor
     * method, and only Boolean, Float, Integer, Long and String values are written.
     */
    private static final Map<String, Object> PREFERENCES_TO_OVERRIDE = new HashMap<String, Object>();

    /**
     * Preferences for application
     * 
     * @param context - application context
     * @return A SharedPreferences instance pointing to the file that contains the values of preferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        LOG.d("getSharedPreferences()");
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Initialize shared preferences for application upgrade handling 
     * 
     * @param context - application context
     */
    public static void init(Context context) {
        LOG.d("init()");
        SharedPreferences prefs = getSharedPreferences(context);
        // Upgrade handling runs before the install date check, and each step applies its own
        // editor.
        handleAppUpgrade(context, prefs);
        saveInstallDateIfNeeded(prefs);
    }

    private static void handleAppUpgrade(Context context, SharedPreferences prefs) {
        LOG.d("handleAppUpgrade()");
        if (isAppUpgraded(context, prefs)) {
            LOG.d("handleAppUpgrade(): update is required");
            clearSpecificPrefs(prefs);
            overrideSpecificPrefs(prefs);
        }
    }

    private static boolean isAppUpgraded(Context context, SharedPreferences prefs) {
        LOG.d("isAppUpgraded()");
        boolean updated = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final int currentVersion = packageInfo.versionCode;
            // With no stored version the default of 1 is used, so a first install with versionCode
            // 1 counts as no upgrade, while a first install with versionCode 5 counts as one.
            final int savedVersion = prefs.getInt(SAVED_APP_VERSION_KEY, DEFAULT_APP_VERSION);

            LOG.d("isAppUpgraded() current version: %d, saved version: %d", currentVersion, savedVersion);

            // check if updated version grater than saved version, save current version
            if (currentVersion > savedVersion) {
                // The version is stored only when it grew, so after a downgrade from 5 to 3 the
                // value 5 stays stored and versions up to 5 are not treated as upgrades.
                prefs.edit().putInt(SAVED_APP_VERSION_KEY, currentVersion).apply();
                updated = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, no upgrade is reported and the stored version
            // stays unchanged.
            LOG.e(e, "isAppUpgraded():");
        }

        LOG.d("isAppUpgraded(): " + updated);
        return updated;
    }

    private static void clearSpecificPrefs(SharedPreferences prefs) {
        LOG.d("clearSpecificPrefs(): " + Arrays.toString(PREFERENCES_TO_CLEAR));
        SharedPreferences.Editor ed = prefs.edit();

        for (String key : PREFERENCES_TO_CLEAR) {
            LOG.d("clearSpecificPrefs(): clear value for key - " + key);
            ed.remove(key);
        }

        // apply() writes asynchronously, and all removals are batched in this one editor.
        ed.apply();
    }

    private static void overrideSpecificPrefs(SharedPreferences prefs) {
        LOG.d("overrideSpecificPrefs(): " + PREFERENCES_TO_OVERRIDE);
        SharedPreferences.Editor ed = prefs.edit();

        for (String key : PREFERENCES_TO_OVERRIDE.keySet()) {
            final Object value = PREFERENCES_TO_OVERRIDE.get(key);
            LOG.d("clearSpecificPrefs(): override %s with %s", key, value);
            // Matches the exact class, so types such as Double fall through every check and are
            // skipped.
            final Class klass = value.getClass();
            if (klass.equals(Boolean.class)) {
                ed.putBoolean(key, (Boolean) value);
                continue;
            }
            if (klass.equals(Float.class)) {
                ed.putFloat(key, (Float) value);
                continue;
            }
            if (klass.equals(Integer.class)) {
                ed.putInt(key, (Integer) value);
                continue;
            }
            if (klass.equals(Long.class)) {
                ed.putLong(key, (Long) value);
                continue;
            }
            if (klass.equals(String.class)) {
                ed.putString(key, (String) value);
                continue;
            }
        }

        ed.apply();
    }

    private static void saveInstallDateIfNeeded(SharedPreferences prefs) {
        LOG.d("saveInstallDateIfNeeded()");
        // -1 marks a missing value; any stored timestamp, even zero, is left untouched.
        final long installDate = prefs.getLong(APP_INSTALL_DATE, -1);
        if (installDate == -1) {
            LOG.d("saveInstallDateIfNeeded(): needed - TRUE, install date - " + Calendar.getInstance().getTime());
            // Stores the current time in milliseconds since the epoch, as returned by
            // getTimeInMillis().
            prefs.edit().putLong(APP_INSTALL_DATE, Calendar.getInstance().getTimeInMillis()).apply();
        } else {
            LOG.d("saveInstallDateIfNeeded(): needed - FALSE, install date - " + installDate);
        }
    }

}
