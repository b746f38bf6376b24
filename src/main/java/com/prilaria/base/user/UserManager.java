package com.prilaria.base.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.utils.logger.Logger;

import java.security.InvalidParameterException;

/**
 * <p>
 * Utility class for processing user information such as user id, email, gender etc.
 * </p>
 */
public class UserManager {
    /**
     * Logger instance
     */
    private static final Logger LOG = Logger.getLogger(UserManager.class);

    /**
     * Preference key for storing user email
     */
    private static final String USER_EMAIL_KEY = "USER_EMAIL_KEY";
    /**
     * Preference key for storing user id
     */
    private static final String USER_ID_KEY = "USER_ID_KEY";
    /**
     * Preference key for storing user gender
     */
    private static final String USER_GENDER_KEY = "USER_GENDER_KEY";
    /**
     * Preference key for storing user age
     */
    private static final String USER_AGE_KEY = "USER_AGE_KEY";
    /**
     * Default value for the user's age
     */
    public static final int DEFAULT_AGE = 21;

    /**
     * Enum for the possible user genders
     */
    public enum Gender {
        FEMALE, MALE
    }

    /**
     * Tests whether the user is already in system or not
     *
     * @param context - the application context
     * @return <code>true</code> if the user is already in the system, otherwise return <code>false</code>
     */
    public static boolean isUserExists(Context context) {
        // A user counts as present only when the stored id is above zero, so a saved id of 0,
        // which saveUser accepts, reads the same as no saved user.
        boolean isUserExists = UserManager.getUserId(context) > 0;
        LOG.d("isUserExists(): %b", isUserExists);
        return isUserExists;
    }

    /**
     * Stores user's information such as id, email, gender and age to the shared preferences
     *
     * @param context - the application context
     * @param email   - the user's email
     * @param userId  - the user's id
     * @param gender  - the user's gender
     * @param age     - the user's age
     */
    public static void saveUser(Context context, String email, int userId, Gender gender, int age) {
        LOG.d("saveUser(): email - %s, userId - %d, gender - %s, age - %d", email, userId, gender, age);
        // All checks run before anything is written, so a rejected call leaves the stored user
        // unchanged; age is not checked and any int is stored.
        if (TextUtils.isEmpty(email)) {
            throw new InvalidParameterException("email is null or empty");
        }
        if (userId < 0) {
            throw new InvalidParameterException("userId(" + userId + ") < 0");
        }
        if (gender == null) {
            throw new InvalidParameterException("gender is null");
        }
        SharedPreferences preferences = EHPreferences.getSharedPreferences(context);
        // The four values go through one editor, so they are applied together; apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        preferences.edit()
                .putString(USER_EMAIL_KEY, email)
                .putInt(USER_ID_KEY, userId)
                .putString(USER_GENDER_KEY, gender.name())
                .putInt(USER_AGE_KEY, age)
                .apply();
    }

    /**
     * Returns the current user id
     *
     * @param context - the application context
     * @return The current user id
     */
    public static int getUserId(Context context) {
        // Returns 0 when no user was ever saved, which isUserExists relies on.
        int userId = EHPreferences.getSharedPreferences(context).getInt(USER_ID_KEY, 0);
        LOG.d("getUserId(): userId - %d", userId);
        return userId;
    }

    /**
     * Returns the current user email
     *
     * @param context - the application context
     * @return The current user email
     */
    public static String getUserEmail(Context context) {
        // Returns an empty string, not null, when no email was saved.
        String email = EHPreferences.getSharedPreferences(context).getString(USER_EMAIL_KEY, "");
        LOG.d("getUserEmail(): email - %s", email);
        return email;
    }

    /**
     * Returns user's gender
     *
     * @param context - the application context
     * @return The {@link com.prilaria.base.user.UserManager.Gender} of the user
     */
    public static UserManager.Gender getUserGender(Context context) {
        // Gender is stored by enum constant name, so renaming FEMALE or MALE makes earlier saved
        // values unreadable here.
        String genderName = EHPreferences.getSharedPreferences(context).getString(USER_GENDER_KEY, "");
        LOG.d("getUserEmail(): gender - %s", genderName);
        UserManager.Gender result;
        try {
            // valueOf throws for the empty default and for any unknown name, so both a missing and
            // an unreadable value end up as FEMALE.
            result = Gender.valueOf(genderName);
        } catch (Exception e) {
            // the stored gender is missing or not a valid Gender name
            LOG.e(e, "getUserEmail(): gender - %s", genderName);
            result = Gender.FEMALE;
        }
        return result;
    }

    /**
     * Returns user's age
     *
     * @param context - the application context
     * @return The user's age
     */
    public static int getUserAge(Context context) {
        // Falls back to DEFAULT_AGE (21) only when no age was ever saved.
        int age = EHPreferences.getSharedPreferences(context).getInt(USER_AGE_KEY, DEFAULT_AGE);
        LOG.d("getUserAge(): age - %d", age);
        return age;
    }
}
