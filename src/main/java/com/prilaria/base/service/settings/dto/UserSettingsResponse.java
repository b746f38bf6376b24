/*
 * Gson-parsed reply to a settings save; isSuccess is true only for a null or empty Message
 * together with ResponseStatus equal to EHRestApi.RESPONSE_STATUS_OK.
 */
package com.prilaria.base.service.settings.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilaria.base.service.EHRestApi;

public class UserSettingsResponse {

    @SerializedName("Message")
    private String message;

    @SerializedName("ResponseStatus")
    private int responseStatus;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return TextUtils.isEmpty(message) && responseStatus == EHRestApi.RESPONSE_STATUS_OK;
    }

}
