/*
 * Loads Health A-Z data from the bundled asset for one listener. Each load method tells the
 * listener that loading started, queues a parse command, and hands the result to whatever listener
 * is set when the command finishes. Because the listener is a single mutable field, setting or
 * removing it while a load runs decides who gets the result. A result that finds no listener is
 * logged and dropped.
 */
package com.prilaria.base.healthcenter;

import android.content.Context;

import com.prilaria.base.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class HealthCenterManager {
    /**
     * Asset path read by both parse commands.
     */
    public static final String HEALTH_CENTER_ASSETS_PATH = "healthcenter/HealthA-Z.data";

    // logcat
    private static final Logger LOG = Logger.getLogger(HealthCenterManager.class.getSimpleName());

    // context
    private final Context context;

    // health center loading listener
    public interface HealthCenterListener {
        void onStartLoading();

        void onLoadHealthList(List<String> healthList);

        void onLoadHealthCenter(HealthCenter healthCenter);
    }

    private HealthCenterListener healthCenterListener;

    public HealthCenterManager(Context context) {
        this.context = context;
    }

    public void setHealthCenterListener(HealthCenterListener listener) {
        LOG.d("setHealthCenterListener(): listener - " + listener);
        healthCenterListener = listener;
    }

    /**
     * Clearing the listener makes pending loads log a warning and discard their results.
     */
    public void removeHealthCenterListener() {
        LOG.d("removeOnTipFindListener()");
        setHealthCenterListener(null);
    }

    /**
     * The start notice is skipped when no listener is set, but the parse still runs.
     */
    public void loadHealthList() {
        LOG.d("loadHealthList()");
        if (healthCenterListener != null) {
            healthCenterListener.onStartLoading();
        }
        // The callback reads the field when the task finishes, not when this call was made.
        ParseHealthListCommand.execute(context, new ParseHealthListCommand.Callback() {
            @Override
            protected void finished(ArrayList<String> healthList) {
                LOG.d("loadHealthCenter.finished(): healthList - %s", healthList);
                if (healthCenterListener != null) {
                    healthCenterListener.onLoadHealthList(healthList);
                } else {
                    LOG.w("loadHealthCenter.finished(): healthCenterListener is NULL");
                }
            }
        });
    }

    /**
     * The title tells the parser which entry to extract.
     */
    public void loadHealthCenter(String healthCenterTitle) {
        LOG.d("loadHealthCenter(): healthCenterTitle - %s", healthCenterTitle);
        if (healthCenterListener != null) {
            healthCenterListener.onStartLoading();
        }
        ParseHealthCenterCommand.execute(context, healthCenterTitle, new ParseHealthCenterCommand.Callback() {
            @Override
            protected void finished(HealthCenter healthCenter) {
                LOG.d("loadHealthCenter.finished(): healthCenter - %s", healthCenter);
                if (healthCenterListener != null) {
                    healthCenterListener.onLoadHealthCenter(healthCenter);
                } else {
                    LOG.w("loadHealthCenter.finished(): healthCenterListener is NULL");
                }
            }
        });
    }
}
