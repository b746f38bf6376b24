/*
 * Holds one news item as Gson reads it from the search service's JSON. Each field is bound to a
 * JSON key by @SerializedName and exposed through a read-only getter, and nothing in the class
 * sets or checks a value.
 */
package com.prilaria.base.service.news.dto;

import com.google.gson.annotations.SerializedName;

public class NewsDTO {

    @SerializedName("title")
    private String title;
    /**
     * Bound to the key "Deck", which is separate from "description" below, so the two texts are
     * read independently.
     */
    @SerializedName("Deck")
    private String desc;
    @SerializedName("description")
    private String description;
    @SerializedName("PageDescription")
    private String pageDescription;
    @SerializedName("PageName")
    private String pageName;
    @SerializedName("SourceScreenName")
    private String sourceScreenName;
    /**
     * Both timestamps are kept as the raw JSON strings; no parsing into dates happens here.
     */
    @SerializedName("lastUpdatedAt")
    private String updateDate;
    @SerializedName("createdAt")
    private String createDate;
    @SerializedName("pageAttrs")
    private String pageAttrs;
    @SerializedName("url")
    private String url;
    /**
     * A missing PageID key leaves this at 0, while a missing string key leaves its field null.
     */
    @SerializedName("PageID")
    private int pageId;
    @SerializedName("image")
    private String image;
    @SerializedName("mediaAttrs")
    private String mediaAttrs;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSourceScreenName() {
        return sourceScreenName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPageAttrs() {
        return pageAttrs;
    }

    public String getUrl() {
        return url;
    }

    public int getPageId() {
        return pageId;
    }

    public String getImage() {
        return image;
    }

    public String getMediaAttrs() {
        return mediaAttrs;
    }
}
