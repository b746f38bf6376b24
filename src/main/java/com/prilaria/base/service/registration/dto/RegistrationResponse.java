/*
 * Gson response for registration that exposes the message, the status and the new user id, with
 * isSuccess combining the last two.
 */
package com.prilaria.base.service.registration.dto;

import com.google.gson.annotations.SerializedName;
import com.prilaria.base.service.EHRestApi;

public class RegistrationResponse {
    @SerializedName("Message")
    private String message;

    @SerializedName("ResponseStatus")
    private int responseStatus;

    @SerializedName("UserId")
    private int userId;

    public String getMessage() {
        return message;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Both parts must hold: a response with OK status but UserId 0 still counts as failed.
     */
    public boolean isSuccess() {
        return userId > 0 && responseStatus == EHRestApi.RESPONSE_STATUS_OK;
    }
}
