/*
 * Declares the Retrofit endpoints for a registration token, user registration and newsletter
 * subscription, which Api wraps with lazily built, cached RestAdapters. The token and register
 * calls are synchronous and share one adapter. Subscription uses a second adapter and reports back
 * through a callback.
 */
package com.prilaria.base.service.registration;

import android.content.Context;

import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.service.EHRestApi;
import com.prilaria.base.service.registration.dto.RegistrationRequest;
import com.prilaria.base.service.registration.dto.RegistrationResponse;
import com.prilaria.base.service.registration.dto.TokenResponse;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

interface RegistrationService {

    /**
     * This POST carries no body, so the header states a zero length explicitly.
     */
    @Headers("Content-Length: 0")
    @POST("/GetToken")
    TokenResponse getToken();

    @POST("/Register")
    RegistrationResponse registerUser(@Body RegistrationRequest request);

    /**
     * The id and email fill the path placeholders; a void method taking a Callback makes Retrofit
     * run the call asynchronously.
     */
    @GET("/jsonsubscribe/{id}/{email}/1672")
    void subscribe(@Path("id") int id, @Path("email") String email, Callback<String> callback);

    class Api extends EHRestApi {

        /**
         * Each adapter is built on first use and kept for later calls; getToken and registerUser
         * share the first one.
         */
        private static RestAdapter REGISTRATION_API;
        private static RestAdapter NEWSLETTERS_API;

        private static final Logger LOG = Logger.getLogger(RegistrationService.class);

        public static RegistrationResponse registerUser(Context context, RegistrationRequest request) {
            LOG.d("registerUser()");
            if (REGISTRATION_API == null) {
                REGISTRATION_API = createRegistrationApi(context);
            }
            // A synchronous Retrofit call throws RetrofitError on network or HTTP failure instead
            // of returning, so callers must catch it.
            return REGISTRATION_API.create(RegistrationService.class).registerUser(request);
        }

        public static TokenResponse getToken(Context context) {
            LOG.d("getToken()");
            if (REGISTRATION_API == null) {
                REGISTRATION_API = createRegistrationApi(context);
            }
            return REGISTRATION_API.create(RegistrationService.class).getToken();
        }

        public static void subscribeAsync(final Context context, String email) {
            LOG.d("subscribeAsync(): email - " + email);
            if (NEWSLETTERS_API == null) {
                NEWSLETTERS_API = createNewsletterApi(context);
            }
            // The newsletter id is read and parsed on every call; a non-numeric value throws
            // NumberFormatException to the caller before any request is sent.
            EHProperties props = EHApplication.getAppProperties(context);
            int newsletterId =
                    Integer.parseInt(props.getProperty("newsletter.healthy_living_newsletters_id"));

            NEWSLETTERS_API.create(RegistrationService.class).subscribe(
                    newsletterId,
                    email,
                    new Callback<String>() {

                        @Override
                        public void success(String responseString, Response response) {
                            LOG.d("success(): responseString - " + responseString);
                            Omniture.trackNewsletterSentAction(context);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            LOG.e("failure(): error - " + error);
                        }
                    }
            );
        }
    }
}
