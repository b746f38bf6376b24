/*
 * Gson request body for a settings sync: setters fill the product, user and token fields, and
 * addTopic appends one entry per call to the topic list sent under NewsFeedTopics.
 */
package com.prilaria.base.service.settings.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SyncSettingsRequest {

    @SerializedName("ProductId")
    private int productId;

    @SerializedName("UserId")
    private int userId;

    @SerializedName("Token")
    private String token;

    @SerializedName("TokenValidationKey")
    private String tokenValidationKey;

    /**
     * Final and created empty, so it serializes as an empty NewsFeedTopics array when no topic was
     * added; entries keep the order of the addTopic calls.
     */
    @SerializedName("NewsFeedTopics")
    private final List<UserTopicCategory> topics = new ArrayList<>();

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenValidationKey(String tokenValidationKey) {
        this.tokenValidationKey = tokenValidationKey;
    }

    /**
     * Copies the six arguments into a new UserTopicCategory and appends it with no check for an
     * existing entry with the same ids, so repeated calls send duplicates.
     */
    public void addTopic(int sUserNewsFeedTopicId, int mUserNewsFeedTopicId, int newsFeedTopicId,
                         String dateCreated, String dateModified, boolean isActive) {
        final UserTopicCategory topic = new UserTopicCategory();
        topic.sUserNewsFeedTopicId = sUserNewsFeedTopicId;
        topic.mUserNewsFeedTopicId = mUserNewsFeedTopicId;
        topic.newsFeedTopicId = newsFeedTopicId;
        topic.dateCreated = dateCreated;
        topic.dateModified = dateModified;
        topic.isActive = isActive;
        topics.add(topic);
    }

}
