/*
 * Builds Retrofit adapters for the app's remote services, each pointed at an endpoint URL read
 * from the environment properties under a fixed key. Each adapter is built by createApi with
 * logging off and wraps one HTTP client that all adapters share. The client's connect timeout is
 * set once, when the class loads, before any adapter can use it. The service Api helpers subclass
 * this class to reach the factory methods and the success status constant.
 */
package com.prilaria.base.service;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.prilaria.base.properties.EHProperties;
import com.prilaria.ehapp.EHApplication;

import org.apache.http.params.HttpConnectionParams;

import retrofit.RestAdapter;
import retrofit.client.ApacheClient;

public class EHRestApi {

    /**
     * One client instance for the whole process, so every service shares its connection handling
     * and user agent string.
     */
    private static final AndroidHttpClient HTTP_CLIENT = AndroidHttpClient.newInstance("EH-App-Android-Retrofit");

    static {
        // 20000 ms is a 20 second limit on opening a connection; only the connect timeout is
        // changed here.
        HttpConnectionParams.setConnectionTimeout(HTTP_CLIENT.getParams(), 20000);
    }

    /**
     * Value of ResponseStatus that a service response must carry to count as a success.
     */
    public static final int RESPONSE_STATUS_OK = 1;

    public static RestAdapter createSettingsSyncApi(Context context) {
        return createApi(context, "settings.service_url");
    }

    public static RestAdapter createSettingsTokenApi(Context context) {
        return createApi(context, "settings.token_url");
    }

    public static RestAdapter createUserSettingsSyncApi(Context context) {
        return createApi(context, "user.settings.service_url");
    }

    public static RestAdapter createUserSettingsTokenApi(Context context) {
        return createApi(context, "user.settings.token_url");
    }

    public static RestAdapter createRegistrationApi(Context context) {
        return createApi(context, "registration.service_url");
    }

    public static RestAdapter createNewsletterApi(Context context) {
        return createApi(context, "newsletter.service_url");
    }

    public static RestAdapter createLoginApi(Context context) {
        return createApi(context, "login.service_url");
    }

    public static RestAdapter createNewsSearchApi(Context context) {
        return createApi(context, "news_search.service_url");
    }


    /**
     * Reads the properties on each call, so each adapter gets the endpoint current at creation;
     * callers cache the result themselves.
     */
    private static RestAdapter createApi(Context context, String urlPropertiesKey) {
        EHProperties props = EHApplication.getAppProperties(context);
        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(props.getEnvProperty(urlPropertiesKey))
                .setClient(new ApacheClient(HTTP_CLIENT))
                .build();
    }

}
