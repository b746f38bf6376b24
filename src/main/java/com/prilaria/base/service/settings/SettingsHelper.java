package com.prilaria.base.service.settings;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.service.settings.dto.SyncSettingsRequest;
import com.prilaria.base.service.settings.dto.UserSettingsRequest;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.encryption.md5.MD5Exception;
import com.prilaria.base.utils.encryption.md5.SecurityTokenUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;

import java.util.Calendar;

/**
 * Helper class, provides methods to prepare some web service requests
 */
public class SettingsHelper {

    /**
     * Construct {@link UserSettingsRequest} according given arguments
     *
     * @param context current context.
     * @param token   security token.
     * @param userId  user account id.
     * @param gender  user gender.
     * @param age     user age.
     * @return constructed request.
     */
    public static UserSettingsRequest prepareUserSettingsRequest(Context context, String token, int userId, UserManager.Gender gender, int age) throws MD5Exception {
        Logger.LOG.d("prepareUserSettingsRequest(): userId - " + userId);

        EHProperties properties = EHApplication.getAppProperties(context);

        UserSettingsRequest request = new UserSettingsRequest();
        // parseInt throws NumberFormatException if the property is missing or not numeric, and
        // nothing here catches it.
        request.productId = Integer.parseInt(properties.getProperty("application.product_id"));
        request.userId = userId;
        request.applicationName = properties.getProperty("application.name");
        request.applicationSource = properties.getProperty("application.source");

        // birth date is derived from the age by going back that many years from now
        Calendar birthdayCalendar = Calendar.getInstance();
        // Example: age 30 gives the current month, day and time, 30 years back. Only the year
        // changes.
        birthdayCalendar.add(Calendar.YEAR, -age);
        request.userSettings.birthDate = DateUtils.dateAsDatabaseDate(birthdayCalendar.getTime());
        // Sends only the first letter of the enum name, e.g. FEMALE becomes "F". A null gender
        // throws NullPointerException.
        request.userSettings.gender = gender.name().substring(0, 1);

        request.token = token;
        // The key is derived from this exact token string, so both fields must come from the same
        // token.
        request.tokenValidationKey = SecurityTokenUtils.getTokenValidationKey(context, token);

        return request;
    }

    /**
     * Helper method, constructs SyncSettingsRequest and attaches user topics to it if asked
     *
     * @param context          current context.
     * @param userId           user account id.
     * @param attachUserTopics flag, if should attach user topics.
     * @return constructed instance of SyncSettingsRequest.
     */
    public static SyncSettingsRequest prepareRequest(Context context, int userId, boolean attachUserTopics) {
        Logger.LOG.d("prepareRequest(): userId - " + userId);

        EHProperties properties = EHApplication.getAppProperties(context);

        // Without topics, the request carries only the product id and the user id.
        SyncSettingsRequest request = new SyncSettingsRequest();
        request.setProductId(Integer.parseInt(properties.getProperty("application.product_id")));
        request.setUserId(userId);

        if (attachUserTopics) {
            Logger.LOG.d("prepareRequest(): addUserTopics");
            addUserTopics(context, userId, request);
        } else {
            Logger.LOG.d("prepareRequest(): no need to attach user topics");
        }

        return request;
    }

    /**
     * Helper method, fill request with user topics stored locally for the given user.
     *
     * @param context current context.
     * @param userId  user account id.
     * @param request request instance.
     */
    private static void addUserTopics(Context context, int userId, SyncSettingsRequest request) {
        Logger.LOG.d("addUserTopics(): userId - " + userId);

        Cursor cursor = null;

        try {
            // Topics are scoped per user by appending the id as a path segment, e.g. user 42 gives
            // USER_TOPICS_URI + "/42".
            Uri userTopicUri = Uri.withAppendedPath(DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI, Integer.toString(userId));

            cursor = context.getContentResolver().query(userTopicUri, null, null, null, null);

            while (cursor.moveToNext()) {
                // IsActive equal to 1 means true. Any other stored value means false.
                request.addTopic(cursor.getInt(cursor.getColumnIndex("sUserNewsFeedTopicId")),
                        cursor.getInt(cursor.getColumnIndex("mUserNewsFeedTopicId")),
                        cursor.getInt(cursor.getColumnIndex("NewsFeedTopicId")),
                        DateUtils.convertTimeZoneOffset(cursor.getString(cursor.getColumnIndex("DateCreated"))),
                        DateUtils.convertTimeZoneOffset(cursor.getString(cursor.getColumnIndex("DateModified"))),
                        cursor.getInt(cursor.getColumnIndex("IsActive")) == 1);
            }

        } finally {
            // The cursor is closed even if reading a row or converting a date throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
