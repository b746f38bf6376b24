/*
 * Login reply deserialized by Gson from the ResponseStatus, Message and UserId keys; fields absent
 * from the JSON keep their defaults of 0 or null.
 */
package com.prilaria.base.service.login.dto;

import com.prilaria.base.service.EHRestApi;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("ResponseStatus")
    private int responseStatus;

    @SerializedName("Message")
    private String message;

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
     * A status of 1 with a user id of 0 still counts as a failure.
     */
    public boolean isSuccess() {
        return (userId > 0) && (responseStatus == EHRestApi.RESPONSE_STATUS_OK);
    }

}
