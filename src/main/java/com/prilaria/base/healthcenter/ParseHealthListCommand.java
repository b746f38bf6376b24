/*
 * Background task that reads all Health A-Z titles from the shared asset file. execute queues it
 * with no arguments, and cancelableDoInBackground runs the parser with a HealthListParserHandler
 * that collects the titles. It returns them under PARAMS_HEALTH_LIST, and Callback.handleSuccess
 * passes that list to finished.
 */
package com.prilaria.base.healthcenter;

import android.content.Context;

import com.prilaria.base.healthcenter.parser.HealthListParser;
import com.prilaria.base.healthcenter.parser.HealthListParserHandler;
import com.prilaria.base.utils.logger.Logger;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.io.Serializable;
import java.util.ArrayList;

public class ParseHealthListCommand extends CancelableGroundyTask {
    // logcat
    private static final Logger LOG = Logger.getLogger(ParseHealthListCommand.class);

    // params
    private static final String PARAMS_HEALTH_LIST = "PARAMS_HEALTH_LIST";

    public abstract static class Callback {
        @OnSuccess(ParseHealthListCommand.class)
        public void handleSuccess(@Param(PARAMS_HEALTH_LIST) ArrayList<String> healthList) {
            LOG.d("handleSuccess(): healthList - %s", healthList);
            finished(healthList);
        }

        protected abstract void finished(ArrayList<String> healthList);
    }

    public static TaskHandler execute(Context context, Callback callback) {
        LOG.d("execute()");
        // Needs no arguments, since the asset path is fixed in HealthCenterManager.
        return Groundy.create(ParseHealthListCommand.class)
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        long startTs = System.currentTimeMillis();
        HealthListParserHandler handler = new HealthListParserHandler();
        HealthListParser parser = new HealthListParser(getContext(), HealthCenterManager.HEALTH_CENTER_ASSETS_PATH, handler);
        parser.parse();
        // The handler fills this list while parse runs; it is read only after parse returns.
        ArrayList<String> healthList = handler.getHealthList();
        long elapsedMillis = System.currentTimeMillis() - startTs;
        LOG.d("cancelableDoInBackground(): finished in %d msecs", elapsedMillis);
        // The cast selects the Serializable overload of add, which ArrayList satisfies.
        return succeeded().add(PARAMS_HEALTH_LIST, (Serializable) healthList);
    }
}
