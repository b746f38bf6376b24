/*
 * Background Groundy task that syncs the current user's news-feed topics. It first fetches a
 * token, then builds the request through SettingsHelper.prepareRequest, adds the token and its
 * validation key, and posts the request. Topics in a successful response are bulk-inserted into
 * the local provider. The outcome reaches the caller's Callback through the @OnSuccess and
 * @OnFailure methods, and the news widget is refreshed on every exit path.
 */
package com.prilaria.base.service.settings;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.service.settings.dto.SyncSettingsRequest;
import com.prilaria.base.service.settings.dto.SyncSettingsResponse;
import com.prilaria.base.service.settings.dto.TokenResponse;
import com.prilaria.base.service.settings.dto.UserTopicCategory;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.encryption.md5.SecurityTokenUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.appwidget.NewsWidget;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

/**
 * Command that syncs user topics with web service.
 * <p/>
 * Before any data will be posted to web service,
 * it first tries to obtain access token, details of token usage see on
 * {@link com.prilaria.base.utils.encryption.md5.SecurityTokenUtils} class
 */
public class SyncSettingsCommand extends CancelableGroundyTask {

    /**
     * Static, so the nested Callback class logs through it too.
     */
    private static final Logger LOG = Logger.getLogger(SyncSettingsCommand.class);

    /**
     * Key under which execute stores the attach-topics flag and cancelableDoInBackground reads it
     * back.
     */
    private static final String ARGS_SEND_USER_TOPICS = "ARGS_SEND_USER_TOPICS";

    /**
     * Per-task flag that limits the invalid-token retry to a single recursive call.
     */
    private boolean secondTry = false;

    /**
     * Queues the task with the flag as an argument; the returned TaskHandler belongs to Groundy,
     * and the result is delivered to the given callback.
     */
    public static TaskHandler execute(Context context, boolean attachUserTopics, Callback callback) {
        LOG.d("execute()");

        return Groundy.create(SyncSettingsCommand.class)
                .callback(callback)
                .arg(ARGS_SEND_USER_TOPICS, attachUserTopics)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        boolean attachUserTopics = getBooleanArg(ARGS_SEND_USER_TOPICS);

        LOG.d("cancelableDoInBackground(): sendUserTopics - %s", attachUserTopics);

        try {
            //necessary to get access token first
            TokenResponse token = SyncSettingsService.Api.getToken(getContext());

            // A failed token fetch ends the task before any request is built, so nothing is
            // posted.
            if (!token.isSuccess()) {
                LOG.w("cancelableDoInBackground(): fail to get security token");
                return failed();
            }

            LOG.d("cancelableDoInBackground(): token obtained successfully");

            // Topics are read from local storage and attached only when the flag is true;
            // otherwise the request carries just the product and user ids.
            SyncSettingsRequest request = SettingsHelper.prepareRequest(getContext(), UserManager.getUserId(getContext()), attachUserTopics);

            // prepareRequest sets neither the token nor the key, so both must be added here; a
            // throwing key computation lands in the catch below and fails the task.
            request.setToken(token.getToken());
            request.setTokenValidationKey(SecurityTokenUtils.getTokenValidationKey(getContext(), token.getToken()));

            SyncSettingsResponse serviceResponse = SyncSettingsService.Api.syncUserTopics(getContext(), request);

            if (!serviceResponse.isSuccess()) {
                LOG.w("cancelableDoInBackground(): failed to get service response");

                //check if error is because we passed invalid token to service
                if (!TextUtils.isEmpty(serviceResponse.getMessage()) && serviceResponse.getMessage().contains("token")) {
                    // Only a non-empty message that contains lowercase "token" is treated as a
                    // token error, because contains is case-sensitive; "Token" alone would not
                    // match.
                    LOG.e("cancelableDoInBackground(): invalid Token!!!");

                    //just in case, lets try one more time before return failed
                    if (!secondTry) {
                        // Set before recursing, so the nested run sees true and cannot retry
                        // again; a sync therefore fetches at most two tokens.
                        secondTry = true;
                        // The nested run's result is returned as is. Its own finally also runs, so
                        // a retry refreshes the widget twice.
                        return cancelableDoInBackground();
                    }
                }

                // Reached for errors that are not about the token, and for a second token error.
                return failed();
            }

            LOG.d("cancelableDoInBackground(): all is fine with service response");
            // The user id is read again here, and it tags every inserted row.
            handleSettingsResponse(serviceResponse, UserManager.getUserId(getContext()));

            return succeeded();
        } catch (Exception e) {
            // Any exception, whether from the network, parsing or the key computation, becomes a
            // plain failure.
            LOG.e(e, "cancelableDoInBackground():");

            return failed();
        } finally {
            //update our widget so it shows news according to the current user topics
            LOG.d("cancelableDoInBackground(): update widget to reload its content according to new user topics set");
            // Runs after every return above, whether the sync succeeded or failed.
            NewsWidget.update(getContext());
        }
    }

    /**
     * Analyzes web service response and insert returned topics into local storage
     *
     * @param serviceResponse  response that contains user topics.
     * @param currentlyLoggedInUserId user account id.
     */
    private void handleSettingsResponse(SyncSettingsResponse serviceResponse, int currentlyLoggedInUserId) {
        UserTopicCategory[] topics = serviceResponse.getTopics();

        // A null or empty topic array skips the insert, yet the task still succeeds.
        if (topics != null && topics.length > 0) {
            ContentValues[] cvs = new ContentValues[topics.length];

            for (int i = 0; i < topics.length; i++) {
                UserTopicCategory uts = topics[i];

                ContentValues cv = new ContentValues();

                cv.put("NewsFeedTopicId", uts.newsFeedTopicId);

                // A zero id is left out of the values, so the provider decides that column for the
                // row.
                if (uts.mUserNewsFeedTopicId != 0) {
                    cv.put("mUserNewsFeedTopicId", uts.mUserNewsFeedTopicId);
                }

                cv.put("sUserNewsFeedTopicId", uts.sUserNewsFeedTopicId);
                // Stored as 1 or 0; SettingsHelper later reads it back as active only when it
                // equals 1.
                cv.put("IsActive", uts.isActive ? 1 : 0);
                cv.put("sUserId", currentlyLoggedInUserId);
                cv.put("DateCreated", uts.dateCreated);
                cv.put("DateModified", uts.dateModified);

                cvs[i] = cv;
            }

            // All rows go in one bulkInsert call; the returned count is only logged, so a short
            // insert does not fail the task.
            int inserted = getContext().getContentResolver().bulkInsert(DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI, cvs);

            LOG.d("handleSettingsResponse(): prepare %d topics, insert - %d", topics.length, inserted);
        } else {
            LOG.d("handleSettingsResponse(): response does not contain any topics, nothing to insert");
        }
    }

    /**
     * Groundy calls handleSuccess or handleFailure according to the annotations, and both funnel
     * into onSyncFinished with true or false.
     */
    public static abstract class Callback {

        @OnSuccess(SyncSettingsCommand.class)
        public void handleSuccess() {
            LOG.d("handleSuccess()");

            onSyncFinished(true);
        }

        @OnFailure(SyncSettingsCommand.class)
        public void handleFailure() {
            LOG.w("handleFailure()");

            onSyncFinished(false);
        }

        /**
         * Notifies that syncing process is finished.
         *
         * @param isSuccessfully whether sync finished successfully or not
         */
        protected abstract void onSyncFinished(boolean isSuccessfully);

    }
}
