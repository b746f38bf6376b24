/*
 * Holds one article's title, description, date, link, image link and category. Instances are
 * filled through setters. writeToParcel and the private Parcel constructor let them be bundled and
 * rebuilt, reading the fields back in the exact order they were written, and CREATOR is the entry
 * point the platform uses for the rebuild.
 */
package com.prilaria.base.service.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One news article as the feed cards and the widget show it. Parcelable so that loaded news
 * survive in saved state.
 */
public class News implements Parcelable {
    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    private String title;
    private String description;
    private Calendar date;
    private String url;
    private String imageUrl;
    private String category;

    public News() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private News(Parcel source) {
        title = source.readString();
        description = source.readString();
        // Read third, between description and url, because writeToParcel puts the Serializable
        // Calendar in that slot.
        date = (Calendar) source.readSerializable();
        url = source.readString();
        imageUrl = source.readString();
        category = source.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The widget card binder puts this value into its category text view.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Gives only the title, null when unset.
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the constructor above: a field added to one method but
        // not the other shifts every later read.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeSerializable(date);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(category);
    }
}
