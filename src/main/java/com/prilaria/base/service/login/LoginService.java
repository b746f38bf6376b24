/*
 * Declares the Retrofit POST to /AccountLogin and a static helper that builds the login adapter on
 * first use and reuses it for later calls.
 */
package com.prilaria.base.service.login;

import android.content.Context;

import com.prilaria.base.service.EHRestApi;
import com.prilaria.base.service.login.dto.LoginRequest;
import com.prilaria.base.service.login.dto.LoginResponse;
import com.prilaria.base.utils.logger.Logger;

import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.POST;

interface LoginService {

    @POST("/AccountLogin")
    LoginResponse loginUser(@Body LoginRequest request);

    class Api extends EHRestApi {

        private static final Logger LOG = Logger.getLogger(LoginService.class);

        /**
         * Stays null until the first loginUser call and then holds the adapter for the rest of the
         * process.
         */
        private static RestAdapter LOGIN_API;

        public static LoginResponse loginUser(Context context, LoginRequest request) {
            LOG.d("loginUser(): request - " + request);
            if (LOGIN_API == null) {
                LOGIN_API = createLoginApi(context);
            }
            // The call is synchronous and returns the deserialized body; Retrofit reports failures
            // by throwing, which LoginCommand catches.
            return LOGIN_API.create(LoginService.class).loginUser(request);
        }

    }

}
