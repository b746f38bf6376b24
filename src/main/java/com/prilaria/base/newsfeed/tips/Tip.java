/*
 * Carries one day's tip and lets it be written to and rebuilt from a Parcel. The private
 * constructor reads in exactly the order writeToParcel writes, so the two methods must change
 * together.
 */
package com.prilaria.base.newsfeed.tips;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * The tip of one day: the date it was asked for, its title and message, and the key ("MM/dd")
 * of the entry it was read from.
 */
public class Tip implements Parcelable {
    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel source) {
            return new Tip(source);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };

    private Calendar date;
    private String title;
    private String message;
    private String key;

    public Tip() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private Tip(Parcel source) {
        // Calendar is Serializable, so the date goes through writeSerializable and has to be cast
        // back here.
        date = (Calendar) source.readSerializable();
        title = source.readString();
        message = source.readString();
        key = source.readString();
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Gives "key: title", for example "MM/dd: title", with "null" in place of a field that is
        // unset.
        return key + ": " + title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Date first, then the three strings; a different order in either method would hand each
        // field another field's value.
        dest.writeSerializable(date);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(key);
    }
}
