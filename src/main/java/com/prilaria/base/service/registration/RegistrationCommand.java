/*
 * Runs user registration as a queued background task. The background step fetches a token, then
 * builds and sends the registration request. It then optionally starts a newsletter subscription,
 * syncs user settings and saves the user locally. Results reach Callback as success or as three
 * failure strings, and any exception in the main flow is reported as a connection error.
 */
package com.prilaria.base.service.registration;

import android.content.Context;

import com.prilaria.base.service.registration.dto.RegistrationRequest;
import com.prilaria.base.service.registration.dto.RegistrationResponse;
import com.prilaria.base.service.registration.dto.TokenResponse;
import com.prilaria.base.service.settings.SettingsHelper;
import com.prilaria.base.service.settings.SyncUserSettingsService;
import com.prilaria.base.service.settings.dto.UserSettingsRequest;
import com.prilaria.base.service.settings.dto.UserSettingsResponse;
import com.prilaria.base.service.settings.dto.UserSettingsTokenResponse;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.encryption.md5.MD5Exception;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

public class RegistrationCommand extends CancelableGroundyTask {

    private static final Logger LOG = Logger.getLogger(RegistrationCommand.class);

    /**
     * Argument keys written by execute and read back by cancelableDoInBackground; both sides must
     * use the same keys.
     */
    private static final String ARGS_EMAIL = "ARGS_EMAIL";
    private static final String ARGS_SCREEN_NAME = "ARGS_SCREEN_NAME";
    private static final String ARGS_PASSWORD = "ARGS_PASSWORD";
    private static final String ARGS_GENDER = "ARGS_GENDER";
    private static final String ARGS_AGE = "ARGS_AGE";
    private static final String ARGS_SUBSCRIBE_TO_NEWSLETTERS = "ARGS_SUBSCRIBE_TO_NEWSLETTERS";

    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    private static final String PARAM_ERROR_TITLE = "PARAM_ERROR_TITLE";
    private static final String PARAM_ERROR_MESSAGE = "PARAM_ERROR_MESSAGE";

    /**
     * The gender enum travels as its ordinal int and is rebuilt with values()[ordinal] in the
     * background step, so both sides rely on the same enum order. A null gender throws here before
     * anything is queued.
     */
    public static TaskHandler execute(Context context, String email, String screenName, String password,
                                      UserManager.Gender gender, int age, boolean subscribeToNewsletters, Callback callback) {
        LOG.d("execute()");
        return Groundy.create(RegistrationCommand.class)
                .arg(ARGS_EMAIL, email)
                .arg(ARGS_SCREEN_NAME, screenName)
                .arg(ARGS_PASSWORD, password)
                .arg(ARGS_GENDER, gender.ordinal())
                .arg(ARGS_AGE, age)
                .arg(ARGS_SUBSCRIBE_TO_NEWSLETTERS, subscribeToNewsletters)
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        LOG.d("doInBackground()");
        String email = getStringArg(ARGS_EMAIL);
        String screenName = getStringArg(ARGS_SCREEN_NAME);
        String password = getStringArg(ARGS_PASSWORD);
        UserManager.Gender gender = UserManager.Gender.values()[getIntArg(ARGS_GENDER)];
        int age = getIntArg(ARGS_AGE);
        boolean subscribeToNewsletters = getBooleanArg(ARGS_SUBSCRIBE_TO_NEWSLETTERS);

        // The steps run in this order because each needs the one before: the registration request
        // embeds the fetched token, and the user id used for settings sync and the local save
        // comes from the registration response.
        try {
            TokenResponse tokenResponse =
                    RegistrationService.Api.getToken(getContext());
            // A failed token call passes null, so the user sees the connection-error text rather
            // than a server message.
            if (!tokenResponse.isSuccess()) {
                LOG.w("doInBackground(): failed to get token");
                return onFailed(null);
            }
            LOG.d("doInBackground(): token received successfully");

            RegistrationRequest request = RegistrationHelper.prepareRequest(getContext(), tokenResponse.getToken(),
                    email, screenName, password, gender, age);
            RegistrationResponse response =
                    RegistrationService.Api.registerUser(getContext(), request);

            LOG.d("doInBackground(): received registration service response");
            // Passing the response lets onFailed include the server's own message next to the
            // generic registration-failed text.
            if (!response.isSuccess()) {
                LOG.w("doInBackground(): incorrect registration service response");
                return onFailed(response);
            }
            LOG.d("doInBackground(): all is fine with registration service response");
            // The subscription call returns at once, and its outcome never affects this task's
            // result.
            if (subscribeToNewsletters) {
                LOG.d("doInBackground(): execute async subscribe to news letters call");
                RegistrationService.Api.subscribeAsync(getContext(), email);
            }
            // Wrapped on its own so that a settings-sync failure, including an MD5Exception, is
            // logged while registration still ends in success.
            try {
                syncUserSettings(response.getUserId(), gender, age);
            } catch (Exception e) {
                LOG.e(e, "doInBackground(): failed to sync user settings");
            }
            return onSucceeded(response, email, gender, age);

        } catch (Exception e) {
            // Any exception thrown above, such as a RetrofitError from a service call or a bad
            // property value, is reported the same way as a missing response.
            LOG.e(e, "doInBackground():");
            return onFailed(null);
        }
    }

    /**
     * Fetches its own token from the settings service and sends gender and age for the new user
     * id. A failed token or sync is only logged, and exceptions go to the caller.
     */
    private void syncUserSettings(int userId, UserManager.Gender gender, int age) throws MD5Exception {
        LOG.d("syncUserSettings(): userId - %d, gender - %s, age - %d", userId, gender, age);
        UserSettingsTokenResponse tokenResponse =
                SyncUserSettingsService.Api.getToken(getContext());
        if (!tokenResponse.isSuccess()) {
            LOG.w("syncUserSettings(): failed to get token");
            return;
        }
        UserSettingsRequest request =
                SettingsHelper.prepareUserSettingsRequest(getContext(), tokenResponse.getToken(), userId, gender, age);
        UserSettingsResponse response =
                SyncUserSettingsService.Api.syncUserSettings(getContext(), request);
        if (response.isSuccess()) {
            LOG.d("syncUserSettings(): success!!!");
        } else {
            LOG.w("syncUserSettings(): failed!!!");
        }
    }

    /**
     * The user is stored locally only after the server accepted the registration, keyed by the
     * user id it returned.
     */
    private TaskResult onSucceeded(RegistrationResponse response, String email,
                                   UserManager.Gender gender, int age) {
        LOG.d("onSucceeded()");
        UserManager.saveUser(getContext(), email, response.getUserId(), gender, age);
        return succeeded();
    }

    /**
     * Base-class failure hook; it yields the same connection-error result as a missing response.
     */
    @Override
    protected TaskResult onFailed() {
        return onFailed(null);
    }

    /**
     * With a null response, the message is empty and the error text is the connection error.
     * Otherwise, the text is the registration-failed string and the message comes from the
     * response.
     */
    private TaskResult onFailed(RegistrationResponse response) {
        LOG.d("onSucceeded()");
        String errorTitle = getContext().getString(R.string.registration_error_dialog_title);
        String errorMessage;
        String message;
        if (response == null) {
            LOG.w("onUserSignInFailed(): network error");
            errorMessage = getContext().getString(R.string.registration_error_mgs_connection_error);
            message = "";
        } else {
            errorMessage = getContext().getString(R.string.registration_error_dialog_message_registration_failed);
            message = response.getMessage();
        }
        return failed()
                .add(PARAM_ERROR_TITLE, errorTitle)
                .add(PARAM_ERROR_MESSAGE, errorMessage)
                .add(PARAM_MESSAGE, message);
    }

    public static abstract class Callback {

        @OnSuccess(RegistrationCommand.class)
        public void handleSuccess() {
            LOG.d("handleSuccess()");
            onRegistrationSuccess();
        }

        @OnFailure(RegistrationCommand.class)
        public void handleFailure(@Param(PARAM_ERROR_TITLE) String errorTitle,
                                  @Param(PARAM_ERROR_MESSAGE) String errorMessage,
                                  @Param(PARAM_MESSAGE) String message) {
            LOG.w("handleFailure(): errorTitle - %s, errorMessage - %s, message - %s",
                    errorTitle, errorMessage, message);
            onRegistrationError(errorTitle, errorMessage, message);
        }

        protected abstract void onRegistrationSuccess();

        protected abstract void onRegistrationError(String errorTitle, String errorMessage, String message);
    }
}
