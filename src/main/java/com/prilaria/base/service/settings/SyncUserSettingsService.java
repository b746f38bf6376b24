package com.prilaria.base.service.settings;

import android.content.Context;

import com.prilaria.base.service.EHRestApi;
import com.prilaria.base.service.settings.dto.UserSettingsRequest;
import com.prilaria.base.service.settings.dto.UserSettingsResponse;
import com.prilaria.base.service.settings.dto.UserSettingsTokenResponse;
import com.prilaria.base.utils.logger.Logger;

import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Web service that syncs user settings
 */
public interface SyncUserSettingsService {

    /**
     * Same token endpoint path as SyncSettingsService, but this one is reached through its own
     * token adapter and returns UserSettingsTokenResponse.
     */
    @GET("/GetToken")
    UserSettingsTokenResponse getToken();

    /**
     * Posts user settings to /SyncUserSettings. Api.syncUserSettings is its only caller in this
     * file.
     */
    @POST("/SyncUserSettings")
    UserSettingsResponse syncUserSettings(@Body UserSettingsRequest body);

    public static class Api extends EHRestApi {

        private static final Logger LOG = Logger.getLogger(SyncUserSettingsService.class);

        /**
         * These cached adapters are separate from those in SyncSettingsService. They are built
         * lazily without synchronization and then kept for the process lifetime.
         */
        private static RestAdapter USER_SETTINGS_TOKEN_API;

        private static RestAdapter USER_SETTINGS_SYNC_API;

        /**
         * Send given request to remote web service
         *
         * @param context current context.
         * @param request request to send.
         * @return service response.
         */
        public static UserSettingsResponse syncUserSettings(Context context, UserSettingsRequest request) {
            LOG.d("syncUserSettings(): request - " + request);

            if (USER_SETTINGS_SYNC_API == null) {
                USER_SETTINGS_SYNC_API = createUserSettingsSyncApi(context);
            }

            // A new proxy is made on every call. The call is synchronous and blocks the calling
            // thread.
            SyncUserSettingsService userSettingsService = USER_SETTINGS_SYNC_API.create(SyncUserSettingsService.class);
            return userSettingsService.syncUserSettings(request);
        }

        /**
         * Obtain access token from remote service, necessary for another service call
         *
         * @param context current context.
         * @return token response.
         */
        public static UserSettingsTokenResponse getToken(Context context) {
            LOG.d("getToken()");

            if (USER_SETTINGS_TOKEN_API == null) {
                USER_SETTINGS_TOKEN_API = createUserSettingsTokenApi(context);
            }

            // The token must come from the token adapter. The sync adapter is used only for the
            // settings post.
            SyncUserSettingsService tokenService = USER_SETTINGS_TOKEN_API.create(SyncUserSettingsService.class);
            return tokenService.getToken();
        }
    }

}
