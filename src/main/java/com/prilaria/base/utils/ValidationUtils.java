package com.prilaria.base.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.prilaria.base.utils.logger.Logger;

/**
 * <p>
 * Utility class for validating user's input
 * </p>
 */
public class ValidationUtils {
    /**
     * Logger instance
     */
    private static final Logger LOG = Logger.getLogger(ValidationUtils.class);
    /**
     * Min age to sign up
     */
    public static final int MIN_AGE = 12;
    /**
     * Max age to sign up
     */
    public static final int MAX_AGE = 125;

    /**
     * Validates email address entered by the user.
     *
     * @param emailField - the {@link android.widget.EditText} that contains email retrieves from the sign-up form
     * @return A boolean value that indicates whether the email has correct format or not
     */
    public static boolean validateEmail(EditText emailField) {
        // A null field or empty text gives false. The text is not trimmed, and the whole string
        // must match Android's email pattern.
        boolean retVal = false;
        if (emailField == null) {
            LOG.d("validateEmail(): emailField is null");
        } else {
            String email = emailField.getText().toString();
            LOG.d("validateEmail(): " + email);
            if (!TextUtils.isEmpty(email)) {
                retVal = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            }
        }
        return retVal;
    }

    /**
     * A null field or text that is only whitespace gives false.
     */
    public static boolean validateNullOrEmpty(EditText editText) {
        boolean retVal = false;
        if (editText == null) {
            LOG.d("validatePassword(): field is NULL");
        } else {
            retVal = validateText(editText.getText().toString());
        }
        return retVal;
    }

    public static boolean validateText(String text) {
        // text must not be null, since trim() is called on it directly.
        String trimmedText = text.trim();
        LOG.d("validateText(): " + trimmedText);
        return !TextUtils.isEmpty(trimmedText);
    }

    public static boolean validateLength(EditText editText, int length) {
        LOG.d("validateLength()");
        boolean retVal = false;
        if (editText != null) {
            String trimmedText = editText.getText().toString().trim();
            LOG.d("validateLength(): text - %s, length - %s", trimmedText, length);
            // The length is counted after trimming. Example: "  abc " against 4 gives false.
            retVal = trimmedText.length() >= length;
        }
        return retVal;
    }

    public static int getAge(EditText editText) {
        LOG.d("getAge()");
        // Returns 0 for a null field, blank text, non-numeric text or a number that overflows int.
        // 0 lies outside the MIN_AGE..MAX_AGE range.
        int retVal = 0;
        if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
            String text = editText.getText().toString().trim();
            LOG.d("getAge(): text - " + text);
            try {
                retVal = Integer.parseInt(text);
            } catch (Exception e) {
                LOG.e(e, "getAge(): while parsing age - " + text);
            }
        }
        return retVal;
    }
}
