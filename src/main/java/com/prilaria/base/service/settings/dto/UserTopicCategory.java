/*
 * Gson mapping for one news-feed topic entry, used both to build a sync request and to read the
 * topics a sync returns.
 */
package com.prilaria.base.service.settings.dto;

import com.google.gson.annotations.SerializedName;

public class UserTopicCategory {

    @SerializedName("UserNewsFeedTopicId")
    public int sUserNewsFeedTopicId;

    @SerializedName("mUserNewsFeedTopicId")
    public int mUserNewsFeedTopicId;

    @SerializedName("NewsFeedTopicId")
    public int newsFeedTopicId;

    @SerializedName("DateCreated")
    public String dateCreated;

    @SerializedName("DateModified")
    public String dateModified;

    @SerializedName("IsActive")
    public boolean isActive;

}
