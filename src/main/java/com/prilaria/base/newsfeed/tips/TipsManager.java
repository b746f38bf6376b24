/*
 * Starts loading the current day's tip with ParseTipsCommand and passes any tip found to one
 * optional listener. The listener is read when the task finishes, not when it is started.
 */
package com.prilaria.base.newsfeed.tips;

import android.content.Context;

import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.logger.Logger;

import java.util.Calendar;

public class TipsManager {
    private static final Logger LOG = Logger.getLogger(TipsManager.class.getSimpleName());
    /**
     * File path that ParseTipsCommand hands to TipsParser.
     */
    public static final String TIPS_ASSETS_PATH = "tips/tips.data";

    private final Context context;
    /**
     * May be null; results that arrive while it is null are only logged.
     */
    private OnTipFindListener onTipFindListener;


    public TipsManager(Context context) {
        this.context = context;
    }

    public void setOnTipFindListener(OnTipFindListener onTipFindListener) {
        LOG.d("setOnTipFindListener(): onTipFindListener - " + onTipFindListener);
        this.onTipFindListener = onTipFindListener;
    }

    /**
     * Clearing the listener does not cancel a running load; that load's result is only logged.
     */
    public void removeOnTipFindListener() {
        LOG.d("removeOnTipFindListener()");
        setOnTipFindListener(null);
    }

    public void loadCurrentDayTip() {
        LOG.d("loadCurrentDayTip()");
        loadTip(DateUtils.getToday());
    }

    private void loadTip(Calendar date) {
        LOG.d("loadTip(): date - " + date.getTime());

        // Null tips are dropped without telling the listener, so it never hears about a failed
        // lookup.
        ParseTipsCommand.execute(context, date, new ParseTipsCommand.Callback() {
            @Override
            protected void finished(Tip tip) {
                LOG.d("loadTip(): tip loaded - " + tip);
                if (tip == null) {
                    LOG.d("loadTip(): tip is NULL, do nothing");
                } else if (onTipFindListener != null) {
                    onTipFindListener.onLoadTip(tip);
                } else {
                    LOG.d("loadTip(): tips listener is null");
                }
            }
        });
    }

    public interface OnTipFindListener {
        void onLoadTip(Tip tip);
    }
}
