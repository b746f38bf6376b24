/*
 * Shows the news-feed error toast with a custom layout near the bottom of the screen. A static
 * reference to the last toast lets each new call cancel the one still showing instead of queueing
 * another behind it.
 */
package com.prilaria.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

public class ToastManager {

    private static final String TAG = ToastManager.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Shared by all callers; null until the first toast and after a cancel.
     */
    private static Toast toast;

    public static void showNewsFeedErrorToast(Context context) {
        LOG.d("showNewsFeedErrorToast(): display dialog");
        cancelPreviousToast();
        // The view set next supplies the content, so no text is shown.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setView(LayoutInflater.from(context).inflate(R.layout.view_news_feed_error_toast, null));
        // Offset upward from the bottom edge by the news_feed_error_toast_margin dimension.
        toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelOffset(R.dimen.news_feed_error_toast_margin));
        toast.show();
    }

    private static void cancelPreviousToast() {
        if (toast != null) {
            LOG.d("cancelPreviousToast(): cancel prev toast");
            toast.cancel();
            toast = null;
        } else {
            LOG.d("cancelPreviousToast(): toast is null nothing to cancel");
        }
    }
}
