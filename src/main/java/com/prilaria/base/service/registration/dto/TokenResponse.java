/*
 * Gson response carrying a token, which the service returns under its "Message" key.
 */
package com.prilaria.base.service.registration.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilaria.base.service.EHRestApi;

public class TokenResponse {
    @SerializedName("Message")
    private String token;

    @SerializedName("ResponseStatus")
    private int responseStatus;

    public String getToken() {
        return token;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so an OK status without a token is a failure.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(token) && responseStatus == EHRestApi.RESPONSE_STATUS_OK;
    }
}
