/*
 * Runs the sign-up screen: it shows email, screen name, password and age fields plus gender and
 * newsletter switches, validates them, and sends a RegistrationCommand while a progress dialog
 * stays up until its callback arrives. Field text and switch states are copied into static fields
 * as the user types or toggles, and initUI writes them back when a new instance builds its view,
 * so input outlives any one fragment. Each button tap first hides the keyboard and acts only when
 * hideKeyboard reports back through a ResultReceiver. Sign-in and registration success are handed
 * to the parent fragment when it is a RegistrationTopicsRefineFragment, and saving instance state
 * cancels any running registration and closes the dialog.
 */
package com.prilaria.ehapp.registration;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaria.base.dialog.DialogManager;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.service.registration.RegistrationCommand;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.NetworkUtils;
import com.prilaria.base.utils.ValidationUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.base.view.SwitchView;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.onramp.RegistrationTopicsRefineFragment;
import com.prilaria.ehapp.webview.InternalWebViewActivity;
import com.peltadex.groundy.TaskHandler;

/**
 * Acts as its own click, switch and text listener; each callback tells its sources apart by view
 * id or, for text, by Editable identity.
 */
public class RegistrationFragment extends BaseEHFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
    public static final String TAG = RegistrationFragment.class.getSimpleName();

    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Static, so typed values are shared by every instance of this fragment and survive replacing
     * it; written by onTextChanged and read back in initUI.
     */
    private static String email;
    private static String screenName;
    private static String password;
    private static String age;

    /**
     * Read by initUI to preset the gender switch; registerUser reads the switch itself, mapping
     * checked to FEMALE.
     */
    private static boolean gender = true;//true = female, false=male
    private static boolean newsletterSubscription = true;

    private EditText emailEditText;
    private EditText screenNameEditText;
    private EditText passwordEditText;
    private EditText ageEditText;

    private SwitchView newsletterSwitchView;
    private SwitchView genderSwitchView;

    /**
     * Non-null only while a registration request is running; set by registerUser and cleared on
     * success or by cancelRegistrationTask.
     */
    private TaskHandler registrationTask;

    /**
     * Spinner shown during registration; dismissProgressDialog nulls it, so a second dismiss only
     * logs a warning.
     */
    private DialogManager.ProgressDialog dialog;

    /**
     * Returns a fresh instance on each call; earlier input still reappears because the form values
     * are static.
     */
    public static RegistrationFragment getInstance() {
        LOG.d("getWelcomeScreenInstance()");
        return new RegistrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        LOG.d("onCreateAnimation(): enter - " + enter);
        // Fades in when entering and fades out when leaving, whatever transit or nextAnim ask for.
        int anim = enter ? android.R.anim.fade_in : android.R.anim.fade_out;
        return AnimationUtils.loadAnimation(getActivity(), anim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI needs getView(), which returns the inflated layout only after onCreateView has
        // returned.
        initUI(getView());
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTag(): tag - " + TAG);
        return TAG;
    }

    @Override
    public void onClick(final View v) {
        LOG.d("onClick()");

        // The Handler is created on the calling thread, so onReceiveResult runs there, and the
        // button action starts only after hideKeyboard sends its result; v is final so the
        // receiver can read its id.
        hideKeyboard(v, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                switch (v.getId()) {
                    case R.id.sign_in_button:
                        showSignInFragment();
                        break;
                    case R.id.registration_sign_up_button:
                        tryToRegisterUser();
                        break;
                    default:
                        LOG.w("onClick(): unknown button - %x", v.getId());
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LOG.d("onCheckedChanged(): isChecked - " + isChecked);

        // Stores the new state in a static field so a later instance restores it; registerUser
        // still reads the switches directly.
        switch (buttonView.getId()) {
            case R.id.registration_gender:
                gender = isChecked;
                break;
            case R.id.registration_receive_newsletter:
                newsletterSubscription = isChecked;
                break;
            default:
                LOG.w("onCheckedChanged(): unknown CompoundButton - %x", buttonView.getId());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the changed field's own text, so the field is found by identity, not by content,
        // which two fields may share. That field's text is stored and its error cleared.
        if (s == emailEditText.getText()) {
            email = emailEditText.getText().toString();
            emailEditText.setError(null);
        } else if (s == screenNameEditText.getText()) {
            screenName = screenNameEditText.getText().toString();
            screenNameEditText.setError(null);
        } else if (s == passwordEditText.getText()) {
            password = passwordEditText.getText().toString();
            passwordEditText.setError(null);
        } else if (s == ageEditText.getText()) {
            age = ageEditText.getText().toString();
            ageEditText.setError(null);
        } else {
            LOG.w("onTextChanged(): unknown edit text with text - " + s);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LOG.d("onSaveInstanceState()");
        // Cancels any registration in flight once state is saved, so its callback no longer
        // reaches this fragment's views or shows dialogs; the spinner is closed as well.
        cancelRegistrationTask();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void initUI(View view) {
        LOG.d("initUI(): view - " + view);
        // UI
        View contentView = view.findViewById(R.id.fragment_view);
        // Makes the content at least as tall as the screen in pixels, e.g. 1920 on a 1080x1920
        // display.
        contentView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels);

        emailEditText = (EditText) view.findViewById(R.id.registration_email);
        screenNameEditText = (EditText) view.findViewById(R.id.registration_screen_name);
        passwordEditText = (EditText) view.findViewById(R.id.registration_password);
        ageEditText = (EditText) view.findViewById(R.id.registration_age);

        genderSwitchView = (SwitchView) view.findViewById(R.id.registration_gender);
        newsletterSwitchView = (SwitchView) view.findViewById(R.id.registration_receive_newsletter);

        View registerButton = view.findViewById(R.id.registration_sign_up_button);
        registerButton.setOnClickListener(this);

        // Set proper typeface for password EditText
        passwordEditText.setTypeface(Typeface.DEFAULT);

        // set TextWatcher
        emailEditText.addTextChangedListener(this);
        screenNameEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        ageEditText.addTextChangedListener(this);

        // set CheckedChangedListener
        genderSwitchView.setOnCheckedChangeListener(this);
        newsletterSwitchView.setOnCheckedChangeListener(this);

        // Recolors each hint as defined in the layout; see updateEditTextHint.
        updateEditTextHint(emailEditText);
        updateEditTextHint(screenNameEditText);
        updateEditTextHint(passwordEditText);
        updateEditTextHint(ageEditText);

        // SignIn button
        View signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);

        // Terms and Conditions TextView
        TextView termsTextView = (TextView) view.findViewById(R.id.registration_terms_and_conditions_button);
        updateTermsAndConditionsTextView(termsTextView);

        // fill fields
        if (!TextUtils.isEmpty(email)) {
            // The text watchers are already attached, so this setText reruns onTextChanged, which
            // stores the same value back and clears any error; null or empty saved values are
            // skipped, leaving the hint visible.
            emailEditText.setText(email);
        }
        if (!TextUtils.isEmpty(screenName)) {
            screenNameEditText.setText(screenName);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordEditText.setText(password);
        }
        if (!TextUtils.isEmpty(age)) {
            ageEditText.setText(age);
        }

        // Restores switch states from the statics; with their initial values a first visit starts
        // with female and newsletter checked.
        genderSwitchView.setChecked(gender);
        newsletterSwitchView.setChecked(newsletterSubscription);
    }

    /**
     * Turns the two configured substrings of the layout's text into bold tappable links; a
     * substring that is not found is only logged and left plain.
     */
    private void updateTermsAndConditionsTextView(TextView termsTextView) {
        String termsOfUse = getString(R.string.registration_terms_substring);
        String privacyPolicy = getString(R.string.registration_policy_substring);

        String fullText = termsTextView.getText().toString();
        LOG.d("updateTermsAndConditionsTextView(): fullText - " + fullText);

        // indexOf finds only the first occurrence; e.g. a 12-character substring found at 30 gives
        // a span from 30 to 42, end exclusive. When not found, start is -1 and the computed end is
        // meaningless, hence the checks below.
        int startTermsOfUses = fullText.indexOf(termsOfUse);
        int endTermsOfUses = startTermsOfUses + termsOfUse.length();
        int startPrivacyPolicy = fullText.indexOf(privacyPolicy);
        int endPrivacyPolicy = startPrivacyPolicy + privacyPolicy.length();

        SpannableString string = new SpannableString(fullText);

        if (startTermsOfUses == -1) {
            LOG.w("updateTermsAndConditionsTextView(): cannot find \"Terms of Use\" substring");
        } else {
            string.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    onTermsOfUseClick();
                }
            }, startTermsOfUses, endTermsOfUses, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            string.setSpan(new StyleSpan(Typeface.BOLD), startTermsOfUses, endTermsOfUses, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (startPrivacyPolicy == -1) {
            LOG.w("updateTermsAndConditionsTextView(): cannot find \"Privacy Policy\" substring");
        } else {
            string.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    onPrivacyPolicyClick();
                }
            }, startPrivacyPolicy, endPrivacyPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            string.setSpan(new StyleSpan(Typeface.BOLD), startPrivacyPolicy, endPrivacyPolicy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        termsTextView.setText(string);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onTermsOfUseClick() {
        LOG.d("onTermsOfUseClick(): open link in internal webView");
        // Passes the age field to hideKeyboard and opens the page only when the receiver gets the
        // result, the same pattern onPrivacyPolicyClick uses.
        hideKeyboard(ageEditText, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                LOG.d("onTermsOfUseClick(): keyboard hidden!");
                openLink(getString(R.string.internal_web_view_terms_of_use_title), "application.terms_of_services_url");
            }
        });
    }

    private void onPrivacyPolicyClick() {
        LOG.d("onPrivacyPolicyClick(): open link in internal webView");
        hideKeyboard(ageEditText, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                LOG.d("onPrivacyPolicyClick(): keyboard hidden!");
                openLink(getString(R.string.internal_web_view_privacy_policy_title), "application.privacy_policy_url");
            }
        });
    }

    /**
     * propertyKey names an entry in the app properties, not a URL; the value it resolves to is
     * opened in InternalWebViewActivity under the given title.
     */
    private void openLink(String title, String propertyKey) {
        LOG.d("openLink(): title - %s, link key - %s", title, propertyKey);

        EHProperties props = EHApplication.getAppProperties(getActivity());
        String link = props.getProperty(propertyKey);
        LOG.d("openLink(): link - " + link);

        InternalWebViewActivity.startWithLink(getActivity(), title, link, false);
    }

    private void showSignInFragment() {
        LOG.d("showSignInFragment(): pass call to TopicsRefineFragment");
        // The sign-in screen belongs to the parent; with any other parent, or none, the tap only
        // logs a warning.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof RegistrationTopicsRefineFragment) {
            ((RegistrationTopicsRefineFragment) parentFragment).showLogInFragment();
        } else {
            LOG.w("showSignInFragment(): fragment is not instance of TopicsRefineFragment, fragment - " + parentFragment);
        }
    }

    /**
     * Validates locally before checking connectivity, so an invalid form never shows the network
     * dialog; a request is sent only when both checks pass.
     */
    private void tryToRegisterUser() {
        LOG.d("tryToRegisterUser()");

        boolean isValid = validateUserInput();
        if (!isValid) {
            LOG.d("tryToRegisterUser(): incorrect user input");
            return;
        }

        boolean hasConnection = NetworkUtils.hasNetworkConnection(getActivity());
        if (!hasConnection) {
            LOG.d("tryToRegisterUser(): no internet connection available");
            DialogManager.NetworkStatusDialog.display(getFragmentManager());
            return;
        }

        registerUser();
    }

    /**
     * Checks fields top to bottom and stops at the first failure, so only one field at a time gets
     * an error and the focus.
     */
    private boolean validateUserInput() {
        LOG.d("validateUserInput()");
        boolean isValid;

        if (!ValidationUtils.validateEmail(emailEditText)) {
            LOG.d("validateUserInput(): incorrect email");
            setErrorMessage(emailEditText, getString(R.string.registration_email_error_message));
            isValid = false;
        } else if (!ValidationUtils.validateNullOrEmpty(screenNameEditText)) {
            LOG.d("validateUserInput(): incorrect screen name");
            setErrorMessage(screenNameEditText, getString(R.string.registration_screen_name_error_message));
            isValid = false;
        } else if (!ValidationUtils.validateNullOrEmpty(passwordEditText)) {
            LOG.d("validateUserInput(): incorrect password");
            setErrorMessage(passwordEditText, getString(R.string.registration_password_error_message));
            isValid = false;
        } else {
            // A result of 0 or of 125 and over gets the general age error, 1 to 11 the minimum-age
            // error, and 12 to 124 passes; e.g. 8 fails with the minimum message and 30 passes.
            int age = ValidationUtils.getAge(ageEditText);
            if (age == 0 || age >= 125) {
                LOG.d("validateUserInput(): incorrect age");
                setErrorMessage(ageEditText, getString(R.string.registration_age_error_message));
                isValid = false;
            } else if (age < 12) {
                LOG.d("validateUserInput(): incorrect age");
                setErrorMessage(ageEditText, getString(R.string.registration_age_min_error_message));
                isValid = false;
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    private void registerUser() {
        LOG.d("registerUser()");

        // get raw data
        String email = emailEditText.getText().toString().trim();
        String screenName = screenNameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // validateUserInput has already accepted this field through ValidationUtils.getAge before
        // it is parsed here.
        int age = Integer.parseInt(ageEditText.getText().toString().trim());
        UserManager.Gender gender = genderSwitchView.isChecked() ? UserManager.Gender.FEMALE : UserManager.Gender.MALE;
        boolean needToSubscribe = newsletterSwitchView.isChecked();

        // display spinner
        dialog = DialogManager.ProgressDialog.display(getChildFragmentManager(), getString(R.string.registration_register_dialog_title), getString(R.string.registration_register_dialog_message));
        // execute registration user command
        registrationTask = RegistrationCommand.execute(getActivity(), email, screenName, password, gender, age, needToSubscribe, new RegistrationCommand.Callback() {

            @Override
            protected void onRegistrationSuccess() {
                // Cleared first so a later cancelRegistrationTask finds nothing to cancel.
                registrationTask = null;
                dismissProgressDialog();

                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof RegistrationTopicsRefineFragment) {
                    ((RegistrationTopicsRefineFragment) parentFragment).onRegistrationSuccess();
                } else {
                    LOG.w("onRegistrationSuccess(): fragment is not instance of TopicsRefineFragment, fragment - " + parentFragment);
                }
            }

            @Override
            protected void onRegistrationError(String errorTitle, String errorMessage, String message) {
                LOG.d("onRegistrationError(): errorTitle - %s, errorMessage - %s, message - %s", errorTitle, errorMessage, message);
                dismissProgressDialog();

                // Two exact server messages go on the email field, and substring matches route
                // others to the screen name or password field; because the exact checks come first
                // they win. Anything else shows errorTitle and errorMessage in a dialog, not
                // message.
                if (TextUtils.equals(message, "This email address is already subscribed to this product.")) {
                    setErrorMessage(emailEditText, message);

                } else if (TextUtils.equals(message, "Email is not in correct format.")) {
                    setErrorMessage(emailEditText, message);

                } else if (message.contains("screen name")) {
                    setErrorMessage(screenNameEditText, message);

                } else if (message.contains("password")) {
                    setErrorMessage(passwordEditText, message);

                } else {
                    DialogManager.TextDialog.display(getFragmentManager(), errorTitle, errorMessage);
                }
            }
        });
    }

    private void cancelRegistrationTask() {
        if (registrationTask != null) {
            LOG.d("cancelRegistrationTask(): canceled");
            // Callbacks are cleared before cancelling so no success or error handler runs on this
            // fragment afterwards.
            registrationTask.clearCallbacks();
            registrationTask.cancel(getActivity(), 0, null);
            registrationTask = null;
        } else {
            LOG.d("cancelRegistrationTask(): nothing to cancel");
        }
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        LOG.d("dismissProgressDialog()");
        if (dialog != null) {
            try {
                // dismissAllowingStateLoss lets this run after onSaveInstanceState, where
                // cancelRegistrationTask calls it; any exception is logged and dialog is still
                // nulled.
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

    /**
     * Colors the whole hint with welcome_screen_text, then recolors from the first '(' to the end
     * with welcome_screen_text_light. E.g. in the hint "Age (years)" the '(' sits at 4, so "Age "
     * keeps the first color and "(years)", 4 to 11, gets the second; a hint without '(' stays one
     * color.
     */
    private static void updateEditTextHint(EditText editText) {
        LOG.d("updateEditTextHint()");
        int white = editText.getResources().getColor(R.color.welcome_screen_text);
        int gray = editText.getResources().getColor(R.color.welcome_screen_text_light);

        String hintString = editText.getHint().toString();

        Spannable span = new SpannableString(hintString);
        span.setSpan(new ForegroundColorSpan(white), 0, hintString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = hintString.indexOf('(');
        if (start != -1) {
            span.setSpan(new ForegroundColorSpan(gray), start, hintString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        editText.setHint(span);
    }

    /**
     * Shows the error on the field and moves focus to it; onTextChanged clears that error at the
     * field's next edit.
     */
    private static void setErrorMessage(EditText editText, String message) {
        LOG.d("setErrorMessage(): error - " + message);
        editText.setError(message);
        editText.requestFocus();
    }
}
