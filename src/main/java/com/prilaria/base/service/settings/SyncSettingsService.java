package com.prilaria.base.service.settings;

import android.content.Context;

import com.prilaria.base.service.EHRestApi;
import com.prilaria.base.service.settings.dto.SyncSettingsRequest;
import com.prilaria.base.service.settings.dto.SyncSettingsResponse;
import com.prilaria.base.service.settings.dto.TokenResponse;
import com.prilaria.base.utils.logger.Logger;

import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Web service that syncs user topics
 */
interface SyncSettingsService {

    /**
     * Both endpoints share this interface, but each one is called only through the adapter built
     * for it in Api.
     */
    @GET("/GetToken")
    TokenResponse getToken();

    @POST("/SyncUserNewsFeeds")
    SyncSettingsResponse syncUserTopics(@Body SyncSettingsRequest body);

    public static class Api extends EHRestApi {

        private static final Logger LOG = Logger.getLogger(SyncSettingsService.class);

        /**
         * Adapters are created lazily on first use and cached for the life of the process. The
         * null check is not synchronized, so concurrent first calls may each build one, and the
         * last assignment is kept.
         */
        private static RestAdapter SETTINGS_TOKEN_API;

        private static RestAdapter SETTINGS_SYNC_API;

        /**
         * Send given request to remote web service
         *
         * @param context current context.
         * @param request request to send.
         * @return service response.
         */
        public static SyncSettingsResponse syncUserTopics(Context context, SyncSettingsRequest request) {
            // The request is logged through its toString.
            LOG.d("syncUserTopics(): request - " + request);

            if (SETTINGS_SYNC_API == null) {
                SETTINGS_SYNC_API = createSettingsSyncApi(context);
            }

            // A new service proxy is made on every call. The call is synchronous and blocks until
            // the response arrives.
            SyncSettingsService settingsService = SETTINGS_SYNC_API.create(SyncSettingsService.class);
            return settingsService.syncUserTopics(request);
        }

        /**
         * Obtain access token from remote service, necessary for another service call
         *
         * @param context current context.
         * @return token response.
         */
        public static TokenResponse getToken(Context context) {
            LOG.d("getToken()");

            if (SETTINGS_TOKEN_API == null) {
                SETTINGS_TOKEN_API = createSettingsTokenApi(context);
            }

            // The proxy is taken from the token adapter, not the sync adapter.
            SyncSettingsService tokenService = SETTINGS_TOKEN_API.create(SyncSettingsService.class);
            return tokenService.getToken();
        }
    }
}
