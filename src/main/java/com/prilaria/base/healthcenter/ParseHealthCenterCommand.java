/*
 * Background task that looks up one Health A-Z entry by title. execute queues the task with the
 * title, and cancelableDoInBackground parses the shared asset file with a
 * HealthCenterParserHandler built for that title. It then returns whatever the handler collected
 * under PARAMS_HEALTH_CENTER. Callback.handleSuccess receives that value through the @Param key
 * and passes it to finished.
 */
package com.prilaria.base.healthcenter;

import android.content.Context;

import com.prilaria.base.healthcenter.parser.HealthCenterParserHandler;
import com.prilaria.base.healthcenter.parser.HealthListParser;
import com.prilaria.base.utils.logger.Logger;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

public class ParseHealthCenterCommand extends CancelableGroundyTask {
    // logcat
    private static final Logger LOG = Logger.getLogger(ParseHealthCenterCommand.class);

    // params
    private static final String ARG_HEALTH_CENTER_TITLE = "ARG_HEALTH_CENTER_TITLE";
    private static final String PARAMS_HEALTH_CENTER = "PARAMS_HEALTH_CENTER";

    /**
     * Only a success handler is declared, so finished is reached only through a successful result.
     */
    public abstract static class Callback {
        @OnSuccess(ParseHealthCenterCommand.class)
        public void handleSuccess(@Param(PARAMS_HEALTH_CENTER) HealthCenter healthCenter) {
            LOG.d("handleSuccess(): healthCenter - %s", healthCenter);
            finished(healthCenter);
        }

        protected abstract void finished(HealthCenter healthCenter);
    }

    public static TaskHandler execute(Context context, String healthCenterTitle, Callback callback) {
        LOG.d("execute()");
        return Groundy.create(ParseHealthCenterCommand.class)
                .arg(ARG_HEALTH_CENTER_TITLE, healthCenterTitle)
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        long startTs = System.currentTimeMillis();
        String healthCenterTitle = getStringArg(ARG_HEALTH_CENTER_TITLE);
        // The handler, not the parser, decides which entry is kept; the same parser class serves
        // the list command with a different handler.
        HealthCenterParserHandler handler = new HealthCenterParserHandler(healthCenterTitle);
        HealthListParser parser = new HealthListParser(getContext(), HealthCenterManager.HEALTH_CENTER_ASSETS_PATH, handler);
        parser.parse();
        // Read only after parse returns, once the whole asset has been scanned.
        HealthCenter healthCenter = handler.getHealthCenter();
        long elapsedMillis = System.currentTimeMillis() - startTs;
        LOG.d("cancelableDoInBackground(): found healthCenter %s in %d msecs", healthCenterTitle, elapsedMillis);
        // Reports success whatever the handler collected.
        return succeeded().add(PARAMS_HEALTH_CENTER, healthCenter);
    }
}
