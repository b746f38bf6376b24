/*
 * Gson-parsed token reply in which the token string sits inside a nested Token object; getToken
 * and isSuccess both read through that object.
 */
package com.prilaria.base.service.settings.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilaria.base.service.EHRestApi;

public class UserSettingsTokenResponse {

    @SerializedName("Message")
    private String message;

    @SerializedName("ResponseStatus")
    private int responseStatus;

    @SerializedName("Token")
    private Token token;

    public static class Token {

        @SerializedName("Token")
        private String token;

        public String getToken() {
            return token;
        }
    }

    public String getMessage() {
        return message;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * Dereferences the nested object, so the reply must include a Token object; the inner token
     * string may still be null.
     */
    public String getToken() {
        return token.getToken();
    }

    /**
     * Same three checks as the other token reply, with the token taken from the nested object.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(message) && !TextUtils.isEmpty(token.getToken())
                && responseStatus == EHRestApi.RESPONSE_STATUS_OK;
    }

}
