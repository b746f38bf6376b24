/*
 * Models one news feed topic: numeric ids, a title, two lists of category strings, three ad
 * settings, nested child topics and an optional per-user record. The same shape moves between
 * components through Android's Parcel, where the private Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. The copy constructor builds an independent copy
 * with fresh lists and a fresh user record, and it can copy one level of children.
 */
package com.prilaria.base.newsfeed.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedTopic implements Parcelable {
    /**
     * Android calls this to rebuild topics, and arrays of them, from a Parcel; it delegates to the
     * private Parcel constructor.
     */
    public static Parcelable.Creator<NewsFeedTopic> CREATOR = new Creator<NewsFeedTopic>() {
        @Override
        public NewsFeedTopic createFromParcel(Parcel source) {
            return new NewsFeedTopic(source);
        }

        @Override
        public NewsFeedTopic[] newArray(int size) {
            return new NewsFeedTopic[size];
        }
    };

    private int newsFeedTopicId;
    private String title;
    private int parentNewsFeedTopicId;
    /**
     * The lists are final and start empty, so they are never null; the getters hand out these live
     * lists, not copies.
     */
    private final List<String> luceneCategory = new ArrayList<String>();
    private final List<String> luceneSubCategory = new ArrayList<String>();
    private String adConditions;
    private String adCategory;
    private String adZone;
    private final List<NewsFeedTopic> subtopics = new ArrayList<NewsFeedTopic>();

    /**
     * Optional per-user state; it may stay null, which toString reports as "NULL" and which is
     * parcelled as a null marker.
     */
    private UserNewsFeedTopic userNewsFeedTopic;

    public NewsFeedTopic() {
    }

    /**
     * The read order mirrors writeToParcel field for field; adding a field on one side only shifts
     * every later read and corrupts the result.
     */
    private NewsFeedTopic(Parcel source) {
        newsFeedTopicId = source.readInt();
        title = source.readString();
        parentNewsFeedTopicId = source.readInt();
        source.readStringList(luceneCategory);
        source.readStringList(luceneSubCategory);
        adConditions = source.readString();
        adCategory = source.readString();
        adZone = source.readString();
        // readList rebuilds each element through NewsFeedTopic's own Parcelable code, so a whole
        // subtopic tree comes back recursively.
        source.readList(subtopics, NewsFeedTopic.class.getClassLoader());
        userNewsFeedTopic = source.readParcelable(UserNewsFeedTopic.class.getClassLoader());
    }

    /**
     * The list contents are added into this object's own lists, so later changes to either topic's
     * lists do not affect the other.
     */
    public NewsFeedTopic(NewsFeedTopic newsFeedTopic, boolean shouldCopyChild) {
        newsFeedTopicId = newsFeedTopic.newsFeedTopicId;
        title = newsFeedTopic.title;
        parentNewsFeedTopicId = newsFeedTopic.parentNewsFeedTopicId;
        luceneCategory.addAll(newsFeedTopic.luceneCategory);
        luceneSubCategory.addAll(newsFeedTopic.luceneSubCategory);
        adConditions = newsFeedTopic.adConditions;
        adCategory = newsFeedTopic.adCategory;
        adZone = newsFeedTopic.adZone;

        if (newsFeedTopic.userNewsFeedTopic != null) {
            userNewsFeedTopic = new UserNewsFeedTopic(newsFeedTopic.userNewsFeedTopic);
        }

        // Children are copied with false, so copying A→B→C with true gives A'→B' and B' has no
        // subtopics; with false the copy has no subtopics at all.
        if (shouldCopyChild) {
            for (NewsFeedTopic subtopic : newsFeedTopic.subtopics) {
                subtopics.add(new NewsFeedTopic(subtopic, false));
            }
        }
    }

    public int getNewsFeedTopicId() {
        return newsFeedTopicId;
    }

    public void setNewsFeedTopicId(int newsFeedTopicId) {
        this.newsFeedTopicId = newsFeedTopicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParentNewsFeedTopicId() {
        return parentNewsFeedTopicId;
    }

    public void setParentNewsFeedTopicId(int parentNewsFeedTopicId) {
        this.parentNewsFeedTopicId = parentNewsFeedTopicId;
    }

    public List<String> getLuceneCategories() {
        return luceneCategory;
    }

    public void addLuceneCategory(String luceneCategory) {
        this.luceneCategory.add(luceneCategory);
    }

    public List<String> getLuceneSubCategories() {
        return luceneSubCategory;
    }

    public void addLuceneSubCategory(String luceneSubCategory) {
        this.luceneSubCategory.add(luceneSubCategory);
    }

    public String getAdConditions() {
        return adConditions;
    }

    public void setAdConditions(String adConditions) {
        this.adConditions = adConditions;
    }

    public String getAdCategory() {
        return adCategory;
    }

    public void setAdCategory(String adCategory) {
        this.adCategory = adCategory;
    }

    public String getAdZone() {
        return adZone;
    }

    public void setAdZone(String adZone) {
        this.adZone = adZone;
    }

    public List<NewsFeedTopic> getSubtopics() {
        return subtopics;
    }

    /**
     * Appends to the same list returned by getSubtopics.
     */
    public void addSubcategory(NewsFeedTopic newsFeedTopic) {
        subtopics.add(newsFeedTopic);
    }

    public UserNewsFeedTopic getUserNewsFeedTopic() {
        return userNewsFeedTopic;
    }

    public void setUserNewsFeedTopic(UserNewsFeedTopic userNewsFeedTopic) {
        this.userNewsFeedTopic = userNewsFeedTopic;
    }

    @Override
    public String toString() {
        // For example, "Sports(isActive:TRUE)[ subtopics - [Football(isActive:NULL)]]"; the
        // subtopic text comes from List.toString calling this method on each child.
        return title +
                "(isActive:" + (userNewsFeedTopic == null ? "NULL" : (userNewsFeedTopic.isActive() ? "TRUE" : "FALSE")) +
                ")" + (subtopics.isEmpty() ? "" : "[ subtopics - " + subtopics + "]");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newsFeedTopicId);
        dest.writeString(title);
        dest.writeInt(parentNewsFeedTopicId);
        dest.writeStringList(luceneCategory);
        dest.writeStringList(luceneSubCategory);
        dest.writeString(adConditions);
        dest.writeString(adCategory);
        dest.writeString(adZone);
        // Each subtopic is written through its own writeToParcel, so nested topics are serialised
        // depth-first.
        dest.writeList(subtopics);
        // writeParcelable also records the class name, which readParcelable needs together with
        // the class loader passed at read time.
        dest.writeParcelable(userNewsFeedTopic, 0);
    }
}
