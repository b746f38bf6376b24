/*
 * Holds one user's record for a news feed topic: three ids, an active flag and creation and
 * modification date strings. It can be copied field by field and sent through Android's Parcel,
 * where the private Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.prilaria.base.newsfeed.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNewsFeedTopic implements Parcelable {

    public static final Creator<UserNewsFeedTopic> CREATOR = new Creator<UserNewsFeedTopic>() {
        @Override
        public UserNewsFeedTopic createFromParcel(Parcel source) {
            return new UserNewsFeedTopic(source);
        }

        @Override
        public UserNewsFeedTopic[] newArray(int size) {
            return new UserNewsFeedTopic[size];
        }
    };

    private int mUserNewsFeedTopicId;
    private int sUserNewsFeedTopicId;
    private int newsFeedTopicId;
    private boolean isActive;
    private String dateCreated;
    private String dateModified;

    public UserNewsFeedTopic() {
    }

    /**
     * All six fields are copied; the date strings are shared, which is harmless because Java
     * strings are immutable.
     */
    public UserNewsFeedTopic(UserNewsFeedTopic copyFrom) {
        mUserNewsFeedTopicId = copyFrom.mUserNewsFeedTopicId;
        sUserNewsFeedTopicId = copyFrom.sUserNewsFeedTopicId;
        newsFeedTopicId = copyFrom.newsFeedTopicId;
        dateCreated = copyFrom.dateCreated;
        dateModified = copyFrom.dateModified;
        isActive = copyFrom.isActive;
    }

    /**
     * Order must stay ids, dates, then flag, matching writeToParcel exactly.
     */
    private UserNewsFeedTopic(Parcel in) {
        mUserNewsFeedTopicId = in.readInt();
        sUserNewsFeedTopicId = in.readInt();
        newsFeedTopicId = in.readInt();
        dateCreated = in.readString();
        dateModified = in.readString();
        // Parcel has no boolean field here, so the flag travels as an int: 1 becomes true and any
        // other value becomes false.
        isActive = in.readInt() == 1;
    }

    public int getmUserNewsFeedTopicId() {
        return mUserNewsFeedTopicId;
    }

    public void setmUserNewsFeedTopicId(int mUserNewsFeedTopicId) {
        this.mUserNewsFeedTopicId = mUserNewsFeedTopicId;
    }

    public int getsUserNewsFeedTopicId() {
        return sUserNewsFeedTopicId;
    }

    public void setsUserNewsFeedTopicId(int sUserNewsFeedTopicId) {
        this.sUserNewsFeedTopicId = sUserNewsFeedTopicId;
    }

    public int getNewsFeedTopicId() {
        return newsFeedTopicId;
    }

    public void setNewsFeedTopicId(int newsFeedTopicId) {
        this.newsFeedTopicId = newsFeedTopicId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public String toString() {
        // Prints the m-prefixed id and the topic id, for example "12:5"; the s-prefixed id and the
        // dates are left out.
        return mUserNewsFeedTopicId + ":" + newsFeedTopicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mUserNewsFeedTopicId);
        out.writeInt(sUserNewsFeedTopicId);
        out.writeInt(newsFeedTopicId);
        out.writeString(dateCreated);
        out.writeString(dateModified);
        // true is written as 1 and false as 0, which the Parcel constructor reverses.
        out.writeInt(isActive ? 1 : 0);
    }
}
