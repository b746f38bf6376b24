/*
 * Gson request body that saves a user's settings: the caller fills the application, product, user
 * and token fields, and userSettings starts out holding default profile values that callers may
 * overwrite before serialization. The JSON keys come from the SerializedName annotations, not the
 * Java field names.
 */
package com.prilaria.base.service.settings.dto;

import com.prilaria.base.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

public class UserSettingsRequest {

    @SerializedName("ApplicationName")
    public String applicationName;

    @SerializedName("ApplicationSource")
    public String applicationSource;

    @SerializedName("ProductID")
    public int productId;

    @SerializedName("UserID")
    public int userId;

    @SerializedName("Token")
    public String token;

    @SerializedName("TokenValidationKey")
    public String tokenValidationKey;

    /**
     * Created eagerly, so callers can assign its fields directly without building one first.
     */
    @SerializedName("UserSettings")
    public UserSettings userSettings = new UserSettings();

    public static class UserSettings {

        @SerializedName("BirthDate")
        public String birthDate;

        @SerializedName("Gender")
        public String gender;

        @SerializedName("TargetWeight")
        public int targetWeight = 150;

        @SerializedName("HeightFt")
        public int heightFt = 5;

        @SerializedName("HeightIn")
        public int heightIn = 5;

        @SerializedName("ActivityLevel")
        public double activityLevel = 1.5;

        @SerializedName("StartingWeight")
        public int startingWeight = 150;

        @SerializedName("CalorieTarget")
        public int calorieTarget = 2000;

        @SerializedName("MealTypeIDs")
        public int[] mealTypeIDs = new int[]{1, 3, 5, 6};

        /**
         * Defaults to a single entry of 150 in lbs., dated when this UserSettings object is built.
         */
        @SerializedName("WeightHistory")
        public WeightHistory[] weightHistory = new WeightHistory[]{new WeightHistory()};

    }

    private static class WeightHistory {

        @SerializedName("Unit")
        public String units = "lbs.";

        /**
         * Evaluated as each WeightHistory is constructed, so the date is when the request object
         * was created, not when it is sent.
         */
        @SerializedName("DateCreated")
        public String dateCreated = DateUtils.nowAsDatabaseDate();

        @SerializedName("Value")
        public int value = 150;
    }
}
