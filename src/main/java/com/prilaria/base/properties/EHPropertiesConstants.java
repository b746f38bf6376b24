/*
 * Keys looked up in the properties asset that EHProperties reads, grouped by dotted prefix. Any
 * key can also appear with an environment suffix such as ".DEV", which getEnvProperty prefers over
 * the bare key.
 */
package com.prilaria.base.properties;

public class EHPropertiesConstants {

    public static final String PRODUCT_ID = "application.product_id";

    /**
     * Read by EHProperties.loadEnvironment(); the value must be an EHPropertiesEnvironment name,
     * and PROD is used when the key is absent.
     */
    public static final String ENVIRONMENT = "application.environment";

    public static final String APPLICATION_NAME = "application.name";

    public static final String APPLICATION_FEEDBACK_URL = "application.feedback_url";

    public static final String PRIVACY_POLICY_LINK = "application.privacy_policy_url";

    public static final String TERMS_OF_USE_LINK = "application.terms_of_services_url";

    public static final String APPLICATION_SOURCE = "application.source";

    public static final String NEWSLETTER_ID = "newsletter.healthy_living_newsletters_id";

    public static final String NEWSLETTER_SERVICE_URL = "newsletter.service_url";

    public static final String REGISTRATION_SERVICE_URL = "registration.service_url";

    public static final String REGISTRATION_PROMO_CODE = "registration.promo_code";

    public static final String REGISTRATION_VENDOR_KEY = "registration.vendor_key";

    public static final String REGISTRATION_AWARD_KEY = "registration.award_key";

    public static final String REGISTRATION_ACCOUNT_PROVIDER = "registration.account_provider";

    public static final String REGISTRATION_VENDOR_NAME = "registration.vendor_name";

    public static final String INTERNAL_WEB_VIEW_LINK_TRACKING_HOST =
        "web_view.tracking.host_part";

    public static final String INTERNAL_WEB_VIEW_LINK_TRACKING_KEY = "web_view.tracking.query_key";

    public static final String INTERNAL_WEB_VIEW_LINK_TRACKING_PHONE_VALUE =
        "web_view.tracking.phone.query_value";

    public static final String INTERNAL_WEB_VIEW_LINK_TRACKING_TABLET_VALUE =
        "web_view.tracking.tablet.query_value";

    public static final String ADS_DEFAULT_UNIT_ID = "ads.default.unit_id";

    public static final String ADS_DEFAULT_CATEGORIES = "ads.default.categories";

    public static final String ADS_DEFAULT_CONDITION = "ads.default.condition";

    public static final String NEWS_SEARCH_SERVICE_URL = "news_search.service_url";

    public static final String NEWS_FEED_SETTINGS_SERVICE_URL = "settings.service_url";

    public static final String NEWS_FEED_SETTINGS_TOKEN_URL = "settings.token_url";

    /**
     * Properties values are strings, so this count and the feed count below need parsing by the
     * caller.
     */
    public static final String NEWS_SEARCH_APPWIDGET_COUNT =
        "news_search.query_param.number_of_results.appwidget";

    public static final String LOGIN_SERVICE_URL = "login.service_url";

    public static final String USER_SETTINGS_SERVICE_URL = "user.settings.service_url";

    public static final String USER_SETTINGS_TOKEN_URL = "user.settings.token_url";

    public static final String NEWS_SEARCH_FEED_COUNT =
        "news_search.query_param.number_of_results.feed";

    public static final String DEFAULT_NEWS_FEED_FILTER_CATEGORIES =
        "news_search.filter.categories.default";

}
