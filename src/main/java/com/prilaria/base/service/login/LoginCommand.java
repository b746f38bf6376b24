/*
 * Runs a login as a queued background task. execute packs the email and password into task
 * arguments and queues the task with a callback. The background method reads the product id from
 * the app properties, posts a LoginRequest through LoginService.Api, and on success stores the
 * user through UserManager. Any other outcome becomes a failure result carrying a dialog title and
 * message. Callback receives these through annotated handlers and forwards them to its two
 * abstract methods.
 */
package com.prilaria.base.service.login;

import android.content.Context;

import com.prilaria.base.service.login.dto.LoginRequest;
import com.prilaria.base.service.login.dto.LoginResponse;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

public class LoginCommand extends CancelableGroundyTask {

    private static final Logger LOG = Logger.getLogger(LoginCommand.class);

    private static final String ARGS_EMAIL = "ARGS_EMAIL";
    private static final String ARGS_PASSWORD = "ARGS_PASSWORD";

    private static final String PARAM_ERROR_TITLE = "PARAM_ERROR_TITLE";
    private static final String PARAM_ERROR_MESSAGE = "PARAM_ERROR_MESSAGE";

    public static TaskHandler execute(Context context, String email, String password, Callback callback) {
        LOG.d("execute()");
        return Groundy.create(LoginCommand.class)
                .arg(ARGS_EMAIL, email)
                .arg(ARGS_PASSWORD, password)
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        LOG.d("cancelableDoInBackground()");
        // Parsed before the try block, so a missing or non-numeric product id is not turned into
        // the failure result below.
        final int productId = Integer.parseInt(EHApplication.getAppProperties(getContext()).getProperty("application.product_id"));
        final String email = getStringArg(ARGS_EMAIL);
        final String password = getStringArg(ARGS_PASSWORD);

        TaskResult taskResult;
        try {
            LoginRequest request = new LoginRequest(productId, email, password);
            LoginResponse response = LoginService.Api.loginUser(getContext(), request);
            // Success needs both a positive user id and ResponseStatus equal to 1; anything else
            // goes to onFailed with the response.
            if (response.isSuccess()) {
                LOG.d("cancelableDoInBackground(): all is fine with login response");
                taskResult = onSucceeded(response, email);
            } else {
                LOG.w("cancelableDoInBackground(): login call was failed");
                taskResult = onFailed(response);
            }
        } catch (Exception e) {
            LOG.e(e, "cancelableDoInBackground():");
            taskResult = onFailed(null);
        }
        return taskResult;
    }

    private TaskResult onSucceeded(LoginResponse response, String userEmail) {
        LOG.d("onSucceeded(): save user data");
        // The reply carries only a user id, so gender and age are stored with fixed defaults.
        UserManager.saveUser(getContext(), userEmail, response.getUserId(), UserManager.Gender.FEMALE, UserManager.DEFAULT_AGE);
        return succeeded();
    }

    @Override
    protected TaskResult onFailed() {
        return onFailed(null);
    }

    /**
     * The message starts as the connection error text and is replaced in two cases. With a null
     * response it becomes the failed text. With a response whose user id is 0 it becomes the
     * not-recognized text. For example, a reply with status 0 and user id 0 gives not-recognized,
     * while status 0 with user id 42 keeps the connection error text. The title is always the
     * same.
     */
    private TaskResult onFailed(LoginResponse response) {
        LOG.w("onFailed()");
        String errorTitle = getContext().getString(R.string.login_error_dialog_title);
        String errorMessage = getContext().getString(R.string.login_error_mgs_connection_error);
        if (response == null) {
            errorMessage = getContext().getString(R.string.login_error_msg_failed);
        } else if (response.getUserId() == 0) {
            errorMessage = getContext().getString(R.string.login_error_not_recognized_message);
        }
        return failed()
                .add(PARAM_ERROR_TITLE, errorTitle)
                .add(PARAM_ERROR_MESSAGE, errorMessage);
    }

    /**
     * Groundy calls the annotated handlers on the callback; their Param keys must match the keys
     * added to the task result.
     */
    public static abstract class Callback {

        @OnSuccess(LoginCommand.class)
        public void handleSuccess() {
            LOG.d("handleSuccess()");
            onLoginSuccess();
        }

        @OnFailure(LoginCommand.class)
        public void handleFailure(@Param(PARAM_ERROR_TITLE) String title, @Param(PARAM_ERROR_MESSAGE) String message) {
            LOG.w("handleFailure(): title - %s, message - %s", title, message);
            onLoginError(title, message);
        }

        protected abstract void onLoginSuccess();

        protected abstract void onLoginError(String title, String message);

    }

}
