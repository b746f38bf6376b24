package com.prilaria.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.utils.logger.Logger;

import java.util.Calendar;

/**
 * <p>
 * Utility class for showing app rater dialog to the user
 * </p>
 */
public class AppRaterUtils {
    /**
     * Preference tag
     */
    private static final String TAG = AppRaterUtils.class.getSimpleName();
    /**
     * Logger instance
     */
    private static final Logger LOG = Logger.getLogger(TAG);
    /**
     * Key for the app launch count preference
     */
    private static final String LAUNCH_COUNT_KEY = TAG + ".LAUNCH_COUNT_KEY";
    /**
     * Key for the dialog shown preference
     */
    private static final String DIALOG_DISPLAYED_KEY = TAG + ".DIALOG_DISPLAYED_KEY";
    /**
     * Key for the remind to rate the application preference
     */
    private static final String REMIND_DATE_KEY = TAG + ".REMIND_DATE_KEY";
    /**
     * Limit of the application to launch count until the dialog is displayed
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 10;
    /**
     * Days until dialog shown again
     */
    private static final int DAYS_UNTIL_PROMPT = 3;

    /**
     * Records every application launch
     *
     * @param context - the application context
     */
    public static void appLaunched(Context context) {
        LOG.d("appLaunched()");
        SharedPreferences preferences = EHPreferences.getSharedPreferences(context);
        // Defaults to -1 so the very first launch stores 0, which shouldRemindLater treats as a
        // first launch. Example: first call stores 0, second stores 1.
        int launchCount = preferences.getInt(LAUNCH_COUNT_KEY, -1);
        LOG.d("appLaunched(): launchCount - " + launchCount);
        preferences.edit()
                .putInt(LAUNCH_COUNT_KEY, launchCount + 1)
                .apply();
    }

    /**
     * Gently notifies the app rater dialog that the users could not bother
     *
     * @param context - the application context
     */
    public static void doNotShowAgain(Context context) {
        // showDialog checks this flag before anything else, and nothing in this class clears it,
        // so the dialog stays off for good.
        LOG.d("doNotShowAgain()");
        SharedPreferences preferences = EHPreferences.getSharedPreferences(context);
        preferences.edit()
                .putBoolean(DIALOG_DISPLAYED_KEY, true)
                .apply();
    }

    /**
     * Gently notifies the app rater dialog that the users could not bother now
     *
     * @param context - the application context
     */
    public static void remindLater(Context context) {
        // The remind date is midnight today plus DAYS_UNTIL_PROMPT. Example: called at any hour on
        // the 10th, it stores midnight of the 13th.
        Calendar remindDate = DateUtils.getToday();
        remindDate.add(Calendar.DAY_OF_MONTH, DAYS_UNTIL_PROMPT);
        LOG.d("shouldRemindLater(): remindDate - " + remindDate.getTime());
        SharedPreferences preferences = EHPreferences.getSharedPreferences(context);
        preferences.edit()
                .putLong(REMIND_DATE_KEY, remindDate.getTimeInMillis())
                .putInt(LAUNCH_COUNT_KEY, 0) // reset counter
                .apply();
    }

    /**
     * Starts an intent to display the rate application activity on the Google Play store.
     * In addition will not show the dialog at all if the users chooses to rate the application.
     *
     * @param context - the application context
     */
    public static void rateTheApp(Context context) {
        final String RATE_TEMPLATE = "market://details?id=";
        String link = RATE_TEMPLATE + context.getPackageName();
        LOG.d("rateTheApp(): link - " + link);
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context may be the application's, so the store page opens in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The check avoids starting an intent that no installed app can handle.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            LOG.d("rateTheApp(): start Google Play Activity");
            context.startActivity(intent);
        } else {
            LOG.e("rateTheApp(): can't handle Rate intent");
        }
        // Runs whether or not a store app opened, so the dialog is not offered again either way.
        doNotShowAgain(context);
    }

    /**
     * Tests whether the application rater dialog should be displayed to the users
     *
     * @param context - the application context
     * @return <code>true</code> if the dialog should be shown, otherwise return <code>false</code>
     */
    public static boolean showDialog(Context context) {
        LOG.d("showDialog()");
        boolean retVal = false;
        SharedPreferences preferences = EHPreferences.getSharedPreferences(context);
        // has been the dialog already shown?
        if (preferences.getBoolean(DIALOG_DISPLAYED_KEY, false)) {
            LOG.d("showDialog(): dialogs has been already shown for this user");
        } else if (shouldRemindLater(context)) {
            LOG.d("showDialog(): remind later");
        } else {
            LOG.d("showDialog(): show app rater dialog");
            retVal = true;
        }
        return retVal;
    }

    /**
     * Returns true (keep waiting) when the launch count is 0. Otherwise it stops waiting once the
     * remind day arrives, the date has passed, or LAUNCHES_UNTIL_PROMPT launches are reached.
     * Example: count 3 with the date two days ahead keeps waiting; count 10 does not.
     */
    private static boolean shouldRemindLater(Context context) {
        boolean retVal = true;
        SharedPreferences preferences = EHPreferences.getSharedPreferences(context);
        // Reads 0 before appLaunched has ever run and right after remindLater resets the count, so
        // the dialog is held back until the next recorded launch.
        int launchCount = preferences.getInt(LAUNCH_COUNT_KEY, 0);
        if (launchCount == 0) {
            LOG.d("shouldRemindLater(): launchCount == 0, app was launched for the first time");
        } else {
            Calendar now = Calendar.getInstance();
            Calendar remindDate = Calendar.getInstance();
            // With no saved remind date, the fallback is the current time, which falls on the same
            // day as now, so there is nothing to wait for.
            remindDate.setTimeInMillis(preferences.getLong(REMIND_DATE_KEY, remindDate.getTimeInMillis()));
            LOG.d("shouldRemindLater(): launchCount - %d, now - %s, remindDate  - %s", launchCount, now.getTime(), remindDate.getTime());
            // stop postponing on the remind day, after enough launches, or once the remind date has passed
            retVal = !(DateUtils.isSameDay(now, remindDate) || (launchCount >= LAUNCHES_UNTIL_PROMPT || !remindDate.after(now)));
            LOG.d("shouldRemindLater(): shouldRemindLater - " + retVal);
        }
        return retVal;
    }
}
