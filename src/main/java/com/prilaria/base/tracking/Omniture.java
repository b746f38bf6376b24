/*
 * Static wrapper around the Adobe Mobile Analytics SDK that reports screens as states and taps as
 * actions. Every public track method first builds a fresh context map through
 * getDefaultContextData, which tags the screen name and, when positive, the user id; it may then
 * add event-specific keys before passing the map to trackState or trackAction, which log it and
 * forward it to Analytics. init hands the SDK its context, and collectLifecycleData and
 * pauseCollectLifecycleData start and pause lifecycle collection.
 */
package com.prilaria.base.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class Omniture {

    private static final Logger LOG = Logger.getLogger(Omniture.class);

    /**
     * Gives the SDK the application context it works from and turns off the SDK's own debug
     * logging; call it once at startup, before the other methods.
     */
    public static void init(Context applicationContext) {
        LOG.d("init()");
        Config.setContext(applicationContext);
        Config.setDebugLogging(false);
    }

    /**
     * Paired with pauseCollectLifecycleData, which stops lifecycle collection until this is called
     * again.
     */
    public static void collectLifecycleData() {
        LOG.d("collectLifecycleData()");
        Config.collectLifecycleData();
    }

    public static void pauseCollectLifecycleData() {
        LOG.d("pauseCollectLifecycleData()");
        Config.pauseCollectingLifecycleData();
    }

    // ================ //
    // Startup Scenario //
    // ================ //

    public static void trackWelcomeScreen(Context context) {
        // The welcome screen reports under the onboarding category name, both as the state name
        // and as the screen value in the map.
        trackState(Const.KEY_ON_BOARDING_CAT, getDefaultContextData(context, Const.KEY_ON_BOARDING_CAT));
    }

    public static void trackForgotPasswordAction(Context context) {
        trackAction(Const.KEY_FORGOT_PASSWORD, getDefaultContextData(context, Const.KEY_ON_BOARDING_CAT));
    }

    /**
     * Adds the email UserManager holds at call time before sending the login action.
     */
    public static void trackSignInAction(Context context) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_CAT);
        contextData.put(Const.KEY_EMAIL, UserManager.getUserEmail(context));
        trackAction(Const.KEY_LOGIN, contextData);
    }

    /**
     * The category name goes under the same string that names the action, categoryadd; the remove
     * and sub-category methods below follow this pattern with their own keys.
     */
    public static void trackAddCategoryAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_CAT);
        contextData.put(Const.KEY_NEWS_FEED_CATEGORY_ADD, category);
        trackAction(Const.KEY_NEWS_FEED_CATEGORY_ADD, contextData);
    }

    public static void trackRemoveCategoryAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_CAT);
        contextData.put(Const.KEY_NEWS_FEED_CATEGORY_REMOVE, category);
        trackAction(Const.KEY_NEWS_FEED_CATEGORY_REMOVE, contextData);
    }

    public static void trackSubCategoryScreen(Context context) {
        // Sub-category onboarding screen; the sub-category add and remove actions below tag their
        // events with this same screen name.
        trackState(Const.KEY_ON_BOARDING_SUB_CAT, getDefaultContextData(context, Const.KEY_ON_BOARDING_SUB_CAT));
    }

    public static void trackAddSubCategoryAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_SUB_CAT);
        contextData.put(Const.KEY_NEWS_FEED_SUB_CATEGORY_ADD, category);
        trackAction(Const.KEY_NEWS_FEED_SUB_CATEGORY_ADD, contextData);
    }

    public static void trackRemoveSubCategoryAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_SUB_CAT);
        contextData.put(Const.KEY_NEWS_FEED_SUB_CATEGORY_REMOVE, category);
        trackAction(Const.KEY_NEWS_FEED_SUB_CATEGORY_REMOVE, contextData);
    }

    /**
     * Sends the registration action with age, email and a one-letter gender: F when UserManager
     * reports FEMALE and M for any other value.
     */
    public static void trackRegisterAction(Context context) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_SUB_CAT);
        contextData.put(Const.KEY_USER_AGE, UserManager.getUserAge(context));
        contextData.put(Const.KEY_USER_GENDER, UserManager.getUserGender(context) == UserManager.Gender.FEMALE
                ? "F"
                : "M");
        contextData.put(Const.KEY_EMAIL, UserManager.getUserEmail(context));
        trackAction(Const.KEY_REGISTRATION, contextData);
    }

    // ================= //
    // Navigation Screen //
    // ================= //

    public static void trackNavigationMenuScreen(Context context) {
        trackState(Const.KEY_SCREEN_NAME_MENU, getDefaultContextData(context, Const.KEY_SCREEN_NAME_MENU));
    }

    public static void trackMyHealthFeedAction(Context context) {
        trackAction(Const.KEY_HEALTH_FEEDS_CLICKED, getDefaultContextData(context, Const.KEY_SCREEN_NAME_MENU));
    }

    /**
     * Spaces are stripped from the center name, e.g. "Heart Disease" becomes "HeartDisease"; a
     * null or empty name leaves ArtConditions out, and the action name is the myconditions screen
     * name.
     */
    public static void trackHealthCenterAction(Context context, String healthCenter) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_SCREEN_NAME_MENU);
        if (!TextUtils.isEmpty(healthCenter)) {
            contextData.put(Const.KEY_SELECTED_CONDITION, healthCenter.replace(" ", ""));
        }
        trackAction(Const.KEY_SCREEN_NAME_MY_CONDITIONS, contextData);
    }

    // ============ //
    // My Health Tab //
    // ============ //

    public static void trackNewsFeedScreen(Context context) {
        trackState(Const.KEY_SCREEN_NAME_HEALTH_FEED, getDefaultContextData(context, Const.KEY_SCREEN_NAME_HEALTH_FEED));
    }

    /**
     * The category is lowercased and sent as the ArtConditions value, and the same constant is
     * also the action name; category must not be null. The screen value comes from
     * KEY_HEALTH_FEED_CLICKED, whose string equals the health feed screen name.
     */
    public static void trackFeedArticleAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_HEALTH_FEED_CLICKED);
        contextData.put(Const.KEY_SELECTED_CONDITION, category.toLowerCase());
        trackAction(Const.KEY_SELECTED_CONDITION, contextData);
    }

    /**
     * Scroll, refresh, rate and feedback use the same action names as the condition-center methods
     * below; only the screen value in the map tells the two tabs apart.
     */
    public static void trackFeedScrollAction(Context context) {
        trackAction(Const.KEY_GET_NEXT_PAGE, getDefaultContextData(context, Const.KEY_SCREEN_NAME_HEALTH_FEED));
    }

    public static void trackFeedRefreshAction(Context context) {
        trackAction(Const.KEY_REFRESH, getDefaultContextData(context, Const.KEY_SCREEN_NAME_HEALTH_FEED));
    }

    public static void trackEditAction(Context context) {
        trackAction(Const.KEY_EDIT_HEALTH_FEED, getDefaultContextData(context, Const.KEY_SCREEN_NAME_HEALTH_FEED));
    }

    public static void trackFeedRateTheAppAction(Context context) {
        trackAction(Const.KEY_RATE_THE_APP, getDefaultContextData(context, Const.KEY_SCREEN_NAME_HEALTH_FEED));
    }

    public static void trackFeedFeedbackAction(Context context) {
        trackAction(Const.KEY_FEEDBACK, getDefaultContextData(context, Const.KEY_SCREEN_NAME_HEALTH_FEED));
    }

    // ======================== //
    // My Health Conditions Tab //
    // ======================== //

    public static void trackHealthCenterState(Context context, String healthCenter) {
        // The value sent is formatted from the center name, e.g. "Asthma" gives ArtConditions
        // "Asthma_center", while the state name stays myconditions.
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS);
        contextData.put(Const.KEY_SELECTED_CONDITION, String.format(Const.KEY_HEALTH_CENTER_CLICKED, healthCenter));
        trackState(Const.KEY_SCREEN_NAME_MY_CONDITIONS, contextData);
    }

    public static void trackCenterArticleAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS);
        contextData.put(Const.KEY_SELECTED_CONDITION, category.toLowerCase());
        trackAction(Const.KEY_SELECTED_CONDITION, contextData);
    }

    public static void trackCenterScrollAction(Context context) {
        trackAction(Const.KEY_GET_NEXT_PAGE, getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS));
    }

    public static void trackCenterRefreshAction(Context context) {
        trackAction(Const.KEY_REFRESH, getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS));
    }

    public static void trackCenterRateTheAppAction(Context context) {
        trackAction(Const.KEY_RATE_THE_APP, getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS));
    }

    public static void trackCenterFeedbackAction(Context context) {
        trackAction(Const.KEY_FEEDBACK, getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS));
    }

    /**
     * Spaces are removed before formatting, so "Heart Disease" yields action
     * "HeartDisease_basics"; the symptoms, diagnosis and treatment methods below format the name
     * as given, giving "Heart Disease_symptoms". healthCenter must not be null here.
     */
    public static void trackCenterBasicsAction(Context context, String healthCenter) {
        trackAction(String.format(Const.KEY_CONDITION_CENTER_BASICS,
                        healthCenter.replace(" ", "")),
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS)
        );
    }

    public static void trackCenterSymptomsAction(Context context, String healthCenter) {
        trackAction(
                String.format(Const.KEY_CONDITION_CENTER_SYMPTOMS, healthCenter),
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS)
        );
    }

    public static void trackCenterDiagnosisAction(Context context, String healthCenter) {
        trackAction(
                String.format(Const.KEY_CONDITION_CENTER_DIAGNOSIS, healthCenter),
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS)
        );
    }

    public static void trackCenterTreatmentAction(Context context, String healthCenter) {
        trackAction(
                String.format(Const.KEY_CONDITION_CENTER_TREATMENT, healthCenter),
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_MY_CONDITIONS)
        );
    }

    // ================= //
    // Edit Feed Category //
    // ================= //

    public static void trackEditFeedScreen(Context context) {
        // Screen names for the edit flow are distinct from the onboarding ones, so edits and
        // first-run choices report separately.
        trackState(Const.KEY_SCREEN_NAME_EDIT_FEED_CAT,
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_EDIT_FEED_CAT)
        );
    }

    // ====================== //
    // Edit Feed Sub Category //
    // ====================== //

    public static void trackEditFeedSubCategoryScreen(Context context) {
        trackState(Const.KEY_SCREEN_NAME_EDIT_FEED_SUB_CAT,
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_EDIT_FEED_SUB_CAT)
        );
    }

    /**
     * Same action and key as the onboarding category add, told apart only by the
     * editfeedsettingscat screen value.
     */
    public static void trackEditAddCategoryAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_SCREEN_NAME_EDIT_FEED_CAT);
        contextData.put(Const.KEY_NEWS_FEED_CATEGORY_ADD, category);
        trackAction(Const.KEY_NEWS_FEED_CATEGORY_ADD, contextData);
    }

    public static void trackEditRemoveCategoryAction(Context context, String category) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_SCREEN_NAME_EDIT_FEED_CAT);
        contextData.put(Const.KEY_NEWS_FEED_CATEGORY_REMOVE, category);
        trackAction(Const.KEY_NEWS_FEED_CATEGORY_REMOVE, contextData);
    }

    // ============ //
    // Edit Actions //
    // ============ //

    public static void trackCancelEditAction(Context context) {
        // Cancel reports against the category edit screen, while save below reports against the
        // sub-category edit screen.
        trackAction(Const.KEY_EDIT_FEED_CANCEL_BUTTON,
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_EDIT_FEED_CAT)
        );
    }

    public static void trackSaveEditAction(Context context) {
        trackAction(Const.KEY_EDIT_FEED_SAVE_BUTTON,
                getDefaultContextData(context, Const.KEY_SCREEN_NAME_EDIT_FEED_SUB_CAT)
        );
    }

    public static void trackEditAddSubCategoryAction(Context context, String subcategory) {
        final Map<String, Object> contextData = getDefaultContextData(context,
                Const.KEY_SCREEN_NAME_EDIT_FEED_SUB_CAT
        );
        contextData.put(Const.KEY_NEWS_FEED_SUB_CATEGORY_ADD, subcategory);
        trackAction(Const.KEY_NEWS_FEED_SUB_CATEGORY_ADD, contextData);
    }

    public static void trackEditRemoveSubCategoryAction(Context context, String subcategory) {
        final Map<String, Object> contextData = getDefaultContextData(context,
                Const.KEY_SCREEN_NAME_EDIT_FEED_SUB_CAT
        );
        contextData.put(Const.KEY_NEWS_FEED_SUB_CATEGORY_REMOVE, subcategory);
        trackAction(Const.KEY_NEWS_FEED_SUB_CATEGORY_REMOVE, contextData);
    }

    /**
     * The newsletter signup action carries only the default keys, with the onboarding category as
     * its screen.
     */
    public static void trackNewsletterSentAction(Context context) {
        final Map<String, Object> contextData = getDefaultContextData(context, Const.KEY_ON_BOARDING_CAT);
        trackAction(Const.KEY_NEWSLETTER_SENT, contextData);
    }


    /**
     * Every action passes through here, so each is logged with its full context map before the SDK
     * call.
     */
    private static void trackAction(String action, Map<String, Object> contextData) {
        LOG.d("trackAction(): action - %s, contextData - %s", action, contextData);
        Analytics.trackAction(action, contextData);
    }

    /**
     * States take the same path as actions; screenName here is the state name, separate from the
     * screen value inside the map.
     */
    private static void trackState(String screenName, Map<String, Object> contextData) {
        LOG.d("trackState(): screenName - %s, contextData - %s", screenName, contextData);
        Analytics.trackState(screenName, contextData);
    }

    /**
     * Returns a new mutable HashMap on every call, so callers can add keys without affecting other
     * events.
     */
    private static Map<String, Object> getDefaultContextData(Context context, String screenName) {
        LOG.d("getDefaultContextData()");
        final Map<String, Object> contextData = new HashMap<>();

        // EHuserID
        int userId = UserManager.getUserId(context);
        // A zero or negative id is left out, so such events carry no EHuserID key; a positive id
        // is sent as a decimal string, e.g. 42 as "42".
        if (userId > 0) {
            contextData.put(Const.KEY_USER_ID, Integer.toString(userId));
        }

        // screen
        contextData.put(Const.KEY_SCREEN_NAME, screenName);

        return contextData;
    }

    /**
     * Key names and value strings shared by the track methods; renaming a value changes what
     * reaches Analytics.
     */
    private static class Const {

        // ====================== //
        // List of Screen Actions //
        // ====================== //

        private static final String KEY_SCREEN_NAME = "screen";

        // Startup Scenario
        private static final String KEY_ON_BOARDING_CAT = "onboardingcat";
        private static final String KEY_ON_BOARDING_SUB_CAT = "onboardingsubcat";
        private static final String KEY_NEWS_FEED_CATEGORY_ADD = "categoryadd";
        private static final String KEY_NEWS_FEED_CATEGORY_REMOVE = "categoryremove";
        private static final String KEY_NEWS_FEED_SUB_CATEGORY_ADD = "subcatadd";
        private static final String KEY_NEWS_FEED_SUB_CATEGORY_REMOVE = "subcatremove";
        private static final String KEY_FORGOT_PASSWORD = "forgotpassword";
        private static final String KEY_LOGIN = "login";
        private static final String KEY_REGISTRATION = "register";
        private static final String KEY_NEWSLETTER_SENT = "newslettersignup";

        // Shared Actions
        private static final String KEY_FEEDBACK = "feedback";
        private static final String KEY_RATE_THE_APP = "rate";
        private static final String KEY_GET_NEXT_PAGE = "scroll";
        private static final String KEY_REFRESH = "refresh";

        // Navigation
        private static final String KEY_SCREEN_NAME_MENU = "homemenu";
        /**
         * Same string as KEY_SCREEN_NAME_HEALTH_FEED and KEY_HEALTH_FEEDS_CLICKED, so all three
         * send identical values.
         */
        private static final String KEY_HEALTH_FEED_CLICKED = "healthfeed";
        private static final String KEY_SCREEN_NAME_MY_CONDITIONS = "myconditions";

        // My Health Tab
        private static final String KEY_SCREEN_NAME_HEALTH_FEED = "healthfeed";
        private static final String KEY_HEALTH_FEEDS_CLICKED = "healthfeed";
        /**
         * Serves both as a context key and, in the article methods, as an action name.
         */
        private static final String KEY_SELECTED_CONDITION = "ArtConditions";
        private static final String KEY_EDIT_HEALTH_FEED = "edit";

        // My Health Conditions Tab
        private static final String KEY_HEALTH_CENTER_CLICKED = "%s_center";
        /**
         * Each pattern takes the condition name as its single %s argument, as does
         * KEY_HEALTH_CENTER_CLICKED above.
         */
        private static final String KEY_CONDITION_CENTER_BASICS = "%s_basics";
        private static final String KEY_CONDITION_CENTER_SYMPTOMS = "%s_symptoms";
        private static final String KEY_CONDITION_CENTER_DIAGNOSIS = "%s_diagnosis";
        private static final String KEY_CONDITION_CENTER_TREATMENT = "%s_treatment";

        // Edit Feed tabs
        private static final String KEY_SCREEN_NAME_EDIT_FEED_CAT = "editfeedsettingscat";
        private static final String KEY_SCREEN_NAME_EDIT_FEED_SUB_CAT = "editfeedsettingssubcat";

        // Edit Actions
        private static final String KEY_EDIT_FEED_CANCEL_BUTTON = "cancel";
        private static final String KEY_EDIT_FEED_SAVE_BUTTON = "save";

        // Feed Details Tab
        private static final String KEY_SCREEN_NAME_FEED_DETAILS = "contentwindow";
        private static final String KEY_FEED_DETAILS_BACKWARD = "backward";
        private static final String KEY_FEED_DETAILS_FORWARD = "forward";
        private static final String KEY_FEED_DETAILS_SHARE = "share";
        private static final String KEY_FEED_DETAILS_STOP = "stop";

        // Privacy Page
        private static final String KEY_PRIVACY_POLICY = "privacypolicy";

        // ======================= //
        // List of Context Actions //
        // ======================= //

        // Ads
        private static final String KEY_AD_REQUESTED = "AD_REQUESTED";
        private static final String KEY_AD_REQUEST_STATUS = "AD_REQUEST_STATUS";
        private static final String KEY_AD_REQUEST_FAILED = "AD_REQUEST_FAILED";
        private static final String KEY_AD_REQUEST_FAILED_ERROR = "AD_REQUEST_FAILED_ERROR";
        private static final String KEY_AD_REFRESHED = "AD_REFRESHED";
        private static final String KEY_AD_CLICKED = "EH_AD_CLICKED";

        // User
        private static final String KEY_USER_INSTALL_DATE = "date";
        private static final String KEY_USER_VERSION = "version";
        /**
         * Key under which getDefaultContextData stores the positive user id.
         */
        private static final String KEY_USER_ID = "EHuserID";
        private static final String KEY_USER_AGE = "age";
        private static final String KEY_USER_GENDER = "gender";
        private static final String KEY_EMAIL = "email";
    }
}
