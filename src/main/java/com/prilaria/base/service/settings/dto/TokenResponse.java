/*
 * Gson-parsed reply to a token request; isSuccess accepts it only when Message is null or empty,
 * Token is non-empty and ResponseStatus equals EHRestApi.RESPONSE_STATUS_OK, all three at once.
 */
package com.prilaria.base.service.settings.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilaria.base.service.EHRestApi;

public class TokenResponse {

    @SerializedName("Message")
    private String message;

    @SerializedName("ResponseStatus")
    private int responseStatus;

    @SerializedName("Token")
    private String token;

    public String getMessage() {
        return message;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getToken() {
        return token;
    }

    /**
     * An OK status with an empty or missing token still fails.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(message) && !TextUtils.isEmpty(token)
                && responseStatus == EHRestApi.RESPONSE_STATUS_OK;
    }

}
