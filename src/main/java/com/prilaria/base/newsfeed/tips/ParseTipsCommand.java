/*
 * Loads the tip for one day in the background using the Groundy task library. execute sends only
 * the date's millisecond time as an argument and queues the task. The background step rebuilds the
 * date, runs TipsParser over the tips data path with a handler for that date, and returns the tip
 * as a success or reports failure when none is found. Callback turns both outcomes into a single
 * finished call.
 */
package com.prilaria.base.newsfeed.tips;

import android.content.Context;

import com.prilaria.base.newsfeed.tips.parser.TipsParser;
import com.prilaria.base.newsfeed.tips.parser.TipsParserHandler;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.logger.Logger;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.util.Calendar;

public class ParseTipsCommand extends CancelableGroundyTask {

    private static final String PARAMS_TIP = "PARAMS_TIP";
    private static final String ARGS_TIP_DATE = "ARGS_TIP_DATE";
    private static final Logger LOG = Logger.getLogger(ParseTipsCommand.class);

    /**
     * Subclasses implement only finished; Groundy routes task results to the annotated methods, so
     * finished receives the tip on success and null on failure.
     */
    public static abstract class Callback {
        @OnSuccess(ParseTipsCommand.class)
        public void handleSuccess(@Param(value = PARAMS_TIP) Tip tip) {
            LOG.d("handleSuccess(): tip - " + tip);
            finished(tip);
        }

        @OnFailure(ParseTipsCommand.class)
        public void handleFailure() {
            LOG.w("handleFailure()");
            finished(null);
        }

        protected abstract void finished(Tip tip);
    }

    /**
     * Only getTimeInMillis is passed, so the calendar's time zone and other settings are not
     * carried to the task.
     */
    public static TaskHandler execute(Context context, Calendar date, Callback callback) {
        LOG.d("execute()");
        return Groundy.create(ParseTipsCommand.class)
                .arg(ARGS_TIP_DATE, date.getTimeInMillis())
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        long start = System.currentTimeMillis();

        // Starts from DateUtils.getToday(), so if the date argument is missing the task parses
        // today's tip, in that calendar's time zone.
        Calendar date = DateUtils.getToday();
        date.setTimeInMillis(
                getLongArg(ARGS_TIP_DATE, date.getTimeInMillis())
        );

        TipsParser parser = new TipsParser(
                getContext(),
                TipsManager.TIPS_ASSETS_PATH,
                new TipsParserHandler(date)
        );

        Tip tip = parser.parse().getTip();

        long time = System.currentTimeMillis() - start;
        LOG.d("doInBackground(): finished in %d msecs", time);

        // A null tip becomes failed(), which reaches Callback.handleFailure and so finished(null).
        return tip != null
                ? succeeded().add(PARAMS_TIP, tip)
                : failed();
    }
}
