/*
 * Runs the sign-in form, either on the welcome activity or embedded in an on-ramp parent fragment;
 * which one is decided by isWelcomeScreen. onCreate restores that mode from the arguments and
 * saved state, and onActivityCreated then wires the inflated view through initUI. Each button
 * first asks the base class to hide the keyboard and carries on in the ResultReceiver callback.
 * Sign-in validates the fields, checks the network, shows a progress dialog and starts
 * LoginCommand, whose callback hands success to WelcomeActivity or shows an error dialog.
 * onSaveInstanceState cancels any running login and drops its dialog, so a login never outlives a
 * state save.
 */
package com.prilaria.ehapp.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaria.base.dialog.DialogManager;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.service.login.LoginCommand;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.NetworkUtils;
import com.prilaria.base.utils.ValidationUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.WelcomeActivity;
import com.prilaria.ehapp.onramp.RegistrationTopicsRefineFragment;
import com.prilaria.ehapp.webview.InternalWebViewActivity;
import com.peltadex.groundy.TaskHandler;

public class LoginFragment extends BaseEHFragment {

    /**
     * Serves as the logger name, the prefix of the bundle key and the base of the tag built in
     * getFragmentTag.
     */
    public static final String TAG = LoginFragment.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);
    /**
     * Prefixed with TAG so the key cannot clash with other entries in the same arguments or
     * saved-state bundle.
     */
    private static final String IS_WELCOME_SCREEN_KEY = TAG.concat(".IS_WELCOME_SCREEN_KEY");
    /**
     * Kept static so the typed email outlives this instance and refills the field in initUI after
     * recreation; the welcome and on-ramp instances share it.
     */
    private static String email;
    /**
     * Holds this instance's trimmed password text, written on every edit by the shared
     * TextWatcher; not static, so no later instance gets it back.
     */
    private String password;
    private EditText emailEditText;
    private EditText passwordEditText;
    /**
     * Handle of the running LoginCommand, set in logInUser; it is cleared on success and in
     * cancelLoginTask so a second cancel does nothing.
     */
    private TaskHandler loginTask;
    /**
     * Progress dialog shown while a login request runs; it is nulled after each dismissal, so a
     * later dismiss only logs a warning.
     */
    private DialogManager.ProgressDialog dialog;

    /**
     * Flag to determinate this fragment is used on WelcomeActivity - locates in top (on OnRamp screen) of another fragments
     */
    private boolean isWelcomeScreen = true;

    /**
     * Sets the field directly and also stores false in the arguments. When the framework rebuilds
     * the fragment with the no-argument constructor, restoreState reads the flag back from the
     * arguments, so the on-ramp mode survives recreation.
     */
    public static LoginFragment getOnRampInstance() {
        LOG.d("getOnRampInstance()");
        Bundle args = new Bundle(1);
        args.putBoolean(IS_WELCOME_SCREEN_KEY, false);

        LoginFragment fragment = new LoginFragment();
        fragment.isWelcomeScreen = false;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");
        restoreState(getArguments(), savedInstanceState);
    }

    /**
     * The saved state is read after the arguments, so it wins when both exist. A missing key falls
     * back to true. For example, a welcome instance created without arguments stays true, while an
     * on-ramp instance reads false from both bundles.
     */
    private void restoreState(Bundle args, Bundle savedState) {
        LOG.d("restoreState(): args - " + args);
        LOG.d("restoreState(): savedState - " + savedState);

        if (args != null) {
            isWelcomeScreen = args.getBoolean(IS_WELCOME_SCREEN_KEY, true);
        }

        if (savedState != null) {
            isWelcomeScreen = savedState.getBoolean(IS_WELCOME_SCREEN_KEY, true);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        LOG.d("onCreateAnimation(): enter - " + enter);

        // The same fade is used for every transition; transit and nextAnim are ignored.
        int anim = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
        return AnimationUtils.loadAnimation(getActivity(), anim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.d("onActivityCreated()");
        // The views are wired here rather than in onCreateView, because getView() only returns the
        // inflated layout after onCreateView has returned.
        initUI(getView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The mode is saved first; cancelLoginTask then clears the task's callbacks and the
        // dialog, so nothing from the request touches this fragment after its state is saved.
        outState.putBoolean(IS_WELCOME_SCREEN_KEY, isWelcomeScreen);
        LOG.d("onSaveInstanceState(): outState - " + outState);
        cancelLoginTask();
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTags(): tag - " + TAG + isWelcomeScreen);
        // Appending the boolean gives distinct tags, "LoginFragmenttrue" and "LoginFragmentfalse",
        // so a welcome instance and an on-ramp instance never share a tag.
        return TAG + isWelcomeScreen;
    }

    private void initUI(View view) {
        LOG.d("initUI()");

        /*make the root view consume touch events so they do not reach views underneath*/
        view.setOnClickListener(null);
        View contentView = view.findViewById(R.id.fragment_view);
        // Makes the content at least a full screen tall, even when the form itself is shorter.
        contentView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels);
        contentView.bringToFront();
        applyContentPaddingIfNeeded(contentView);

        emailEditText = (EditText) view.findViewById(R.id.login_email_edit_text);
        passwordEditText = (EditText) view.findViewById(R.id.login_password_edit_text);
        // Replaces whatever typeface the layout gives the password field with the default one.
        passwordEditText.setTypeface(Typeface.DEFAULT);

        // email is static, so a new instance refills the field with whatever any earlier instance
        // last typed.
        if (!TextUtils.isEmpty(email)) {
            emailEditText.setText(email);
        }

        // password is an instance field and is null on a new instance, so the field is only
        // refilled when this same instance builds its view again.
        if (!TextUtils.isEmpty(password)) {
            passwordEditText.setText(password);
        }

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The shared watcher tells the fields apart by identity: s is the changed field's
                // own text, even when both fields hold the same characters.
                if (s == emailEditText.getText()) {
                    emailEditText.setError(null);
                } else {
                    passwordEditText.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in either field re-copies both trimmed values into the fields above.
                email = emailEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
            }
        };
        emailEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the DONE action starts sign-in and reports the event as handled; any other
                // action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LOG.d("passwordEditText.onEditorAction(): editor action done");
                    handled = true;
                    onSignInClick();
                }
                return handled;
            }
        });

        view.findViewById(R.id.forgot_password_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onForgotPasswordClick();
            }
        });

        view.findViewById(R.id.need_an_account_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNeedAnAccountClick();
            }
        });

        view.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSignInClick();
            }
        });
    }

    /**
     * Side padding is width divided by the factor resource. For example, with a width of 1080 px
     * and a factor of 6, each side gets 180 px; top and bottom padding are kept. On-ramp instances
     * are never padded.
     */
    private void applyContentPaddingIfNeeded(View rootView) {
        if (!isWelcomeScreen) {
            LOG.d("applyContentPaddingIfNeeded(): this is not from WelcomeScreen, do not apply padding");
            return;
        }

        if (getResources().getBoolean(R.bool.add_left_right_screen_padding)) {
            LOG.d("applyContentPaddingIfNeeded(): apply");
            int width = getResources().getDisplayMetrics().widthPixels;
            int paddingFactor = getResources().getInteger(R.integer.padding_factor);
            int padding = width / paddingFactor;
            rootView.setPadding(padding, rootView.getPaddingTop(), padding, rootView.getPaddingBottom());
        } else {
            LOG.d("applyContentPaddingIfNeeded(): ignore this method");
        }
    }

    private void onForgotPasswordClick() {
        LOG.d("onForgotPasswordClick()");

        /*hide keyboard before perform any other action*/
        hideKeyboard(getFocusedView(), new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                LOG.d("onForgotPasswordClick(): keyboard hidden!");
                EHProperties properties = EHApplication.getAppProperties(getActivity());
                String forgotPasswordTitle = getString(R.string.internal_web_view_forgot_password_title);
                // The link comes from the application properties, not from resources, and is
                // logged before the web view activity starts.
                String forgotPasswordLink = properties.getProperty("application.forgot_password_url");
                LOG.d("onForgotPasswordClick(): forgotPasswordLink - " + forgotPasswordLink);
                InternalWebViewActivity.startWithLink(getActivity(), forgotPasswordTitle, forgotPasswordLink,false);

                Omniture.trackForgotPasswordAction(getActivity());
            }
        });
    }

    /**
     * Routes the registration request by mode: to WelcomeActivity on the welcome screen, or to the
     * parent fragment when embedded.
     */
    private void onNeedAnAccountClick() {
        LOG.d("onNeedAnAccountClick()");

        /*hide keyboard before perform any other action*/
        hideKeyboard(getFocusedView(), new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                LOG.d("onNeedAnAccountClick(): keyboard hidden!");
                if (isWelcomeScreen) {
                    showRegistrationOnWelcomeScreen();
                } else {
                    showRegistrationOnOnRampScreen();
                }
            }
        });
    }

    private void showRegistrationOnOnRampScreen() {
        LOG.d("showRegistrationOnOnRampScreen(): pass call to TopicsRefineFragment fragment");
        Fragment fragment = getParentFragment();
        // If the parent is not a RegistrationTopicsRefineFragment, the click only logs a warning.
        if (fragment instanceof RegistrationTopicsRefineFragment) {
            ((RegistrationTopicsRefineFragment) fragment).showRegistrationFragment();
        } else {
            LOG.w("showRegistrationOnOnRampScreen(): fragment is not instance of TopicsRefineFragment, fragment - " + fragment);
        }
    }

    private void showRegistrationOnWelcomeScreen() {
        LOG.d("showRegistrationOnWelcomeScreen()");

        Activity activity = getActivity();
        if (activity instanceof WelcomeActivity) {
            LOG.d("showRegistrationOnWelcomeScreen(): show registration screen");
            WelcomeActivity welcomeActivity = (WelcomeActivity) activity;
            welcomeActivity.showRegistrationScreen();
        } else {
            LOG.w("showRegistrationOnWelcomeScreen(): current activity is not an instance of WelcomeActivity, activity - " + activity);
        }
    }

    /**
     * Reached both from the sign-in button and from the DONE key on the password field; the actual
     * work starts only after the keyboard callback.
     */
    private void onSignInClick() {
        LOG.d("onSignInClick()");

        /*hide keyboard before perform any other action*/
        hideKeyboard(getFocusedView(), new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                LOG.d("onSignInClick(): keyboard hidden!");
                tryToLoginUser();
            }
        });

    }

    private View getFocusedView() {
        LOG.d("getFocusedView()");
        if (emailEditText.hasFocus()) {
            LOG.d("getFocusedView(): emailEditText view has focus");
            return emailEditText;
        } else if (passwordEditText.hasFocus()) {
            LOG.d("getFocusedView(): passwordEditText view has focus");
            return passwordEditText;
        } else {
            // Falling back to the password field means hideKeyboard always receives a non-null
            // view.
            LOG.d("getFocusedView(): views are not in focus, use password view as default view");
            return passwordEditText;
        }
    }

    /**
     * Checks the email first, and only the first failing field gets an error and focus. For
     * example, with a bad email and an empty password, only the email field is marked and the
     * method returns false.
     */
    private boolean validateUserInput() {
        LOG.d("validateUserInput()");
        boolean result = false;
        if (!ValidationUtils.validateEmail(emailEditText)) {
            LOG.d("validateUserInput(): incorrect email");
            emailEditText.setError(getString(R.string.login_email_error_message));
            emailEditText.requestFocus();
        } else if (!ValidationUtils.validateNullOrEmpty(passwordEditText)) {
            LOG.d("validateUserInput(): incorrect password");
            passwordEditText.setError(getString(R.string.login_password_error_message));
            passwordEditText.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Order: validation, then the network check, then the request. When there is no network, a
     * status dialog is shown and no progress dialog is created.
     */
    private void tryToLoginUser() {
        LOG.d("tryToLoginUser()");

        if (!validateUserInput()) {
            LOG.w("tryToLoginUser(): user input is incorrect");
            return;
        }

        if (!NetworkUtils.hasNetworkConnection(getActivity())) {
            LOG.w("tryToLoginUser(): not active network connection");
            DialogManager.NetworkStatusDialog.display(getFragmentManager());
            return;
        }

        logInUser();
    }

    private void logInUser() {
        LOG.d("logInUser(): all is fine, create server request");

        /*display progress dialog*/
        dialog = DialogManager.ProgressDialog.display(getChildFragmentManager(), getString(R.string.sign_in_dialog_title), getString(R.string.sign_in_dialog_message));

        // These locals shadow the static email and instance password fields; the request re-reads
        // and trims the current field text instead.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        loginTask = LoginCommand.execute(getActivity(), email, password, new LoginCommand.Callback() {

            @Override
            protected void onLoginSuccess() {
                // The handle is cleared before the dialog goes away, so a later cancelLoginTask
                // finds nothing to cancel.
                loginTask = null;
                dismissProgressDialog();

                Activity activity = getActivity();
                // Success only has an effect when the host is WelcomeActivity; any other host just
                // logs a warning.
                if (activity instanceof WelcomeActivity) {
                    LOG.d("onLoginSuccess(): pass call to WelcomeActivity activity");
                    ((WelcomeActivity) activity).onUserSignedIn();
                } else {
                    LOG.w("onLoginSuccess(): activity is not an instance of WelcomeActivity, activity - " + activity);
                }
            }

            @Override
            protected void onLoginError(String errorTitle, String errorMessage) {
                LOG.d("onLoginError(): title - %s, message - %s", errorTitle, errorMessage);
                dismissProgressDialog();
                // The server's title and message are shown as they are, in a text dialog after the
                // progress dialog is dismissed.
                DialogManager.TextDialog.display(getFragmentManager(), errorTitle, errorMessage);
            }

        });
    }

    private void cancelLoginTask() {
        if (loginTask != null) {
            LOG.d("cancelLoginTask(): canceled");
            // Callbacks are cleared before cancelling, so the cancelled task cannot reach
            // onLoginSuccess or onLoginError afterwards.
            loginTask.clearCallbacks();
            loginTask.cancel(getActivity(), 1, null);
            loginTask = null;
        } else {
            LOG.d("cancelLoginTask(): nothing to cancel");
        }
        // Runs whether or not a task existed, so any visible progress dialog is dismissed.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        LOG.d("dismissProgressDialog()");
        if (dialog != null) {
            try {
                // Allowing state loss lets this run from onSaveInstanceState after the state is
                // saved. Any exception is logged, and the reference is nulled in either case.
                dialog.dismissAllowingStateLoss();
                LOG.d("dismissProgressDialog(): dismissed");
            } catch (Exception e) {
                LOG.e(e, "dismissProgressDialog(): while try to dismiss");
            }
            dialog = null;
        } else {
            LOG.w("dismissProgressDialog(): dialog is NULL");
        }
    }

}
