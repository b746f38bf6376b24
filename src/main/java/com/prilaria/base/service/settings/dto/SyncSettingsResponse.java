/*
 * Gson-parsed reply to a settings sync, exposing the server message, a success check and the
 * returned topic array, which is null when the reply has no NewsFeedTopics.
 */
package com.prilaria.base.service.settings.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilaria.base.service.EHRestApi;

public class SyncSettingsResponse {

    @SerializedName("Message")
    private String message;

    @SerializedName("ResponseStatus")
    private int responseStatus;

    @SerializedName("NewsFeedTopics")
    private UserTopicCategory[] topics;

    public String getMessage() {
        return message;
    }

    /**
     * A non-empty Message counts as failure even when ResponseStatus is OK.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(message) && responseStatus == EHRestApi.RESPONSE_STATUS_OK;
    }

    public UserTopicCategory[] getTopics() {
        return topics;
    }

}
