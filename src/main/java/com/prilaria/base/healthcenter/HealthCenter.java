/*
 * Holds one health center's title, four text sections and its news feed topic, and lets the whole
 * object travel in a Parcel. writeToParcel and the private Parcel constructor work as a pair: the
 * five strings and then the topic go out and come back in one fixed order. CREATOR is what the
 * platform calls to rebuild an instance.
 */
package com.prilaria.base.healthcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;

/**
 * One health center: its title, the copy of its four sections and the news feed topic (search
 * categories and ad values) its feed is filtered by. A new center already holds an empty topic for
 * the parser to fill.
 */
public class HealthCenter implements Parcelable {
    public static final Creator<HealthCenter> CREATOR = new Creator<HealthCenter>() {
        @Override
        public HealthCenter createFromParcel(Parcel source) {
            return new HealthCenter(source);
        }

        @Override
        public HealthCenter[] newArray(int size) {
            return new HealthCenter[size];
        }
    };

    private String title;
    private String basics;
    private String symptoms;
    private String diagnosis;
    private String treatment;
    /**
     * Created with the center and never replaced by a setter, so callers fill the topic through
     * getNewsFeedTopic, which never returns null for an instance made with the public constructor.
     */
    private NewsFeedTopic newsFeedTopic = new NewsFeedTopic();

    public HealthCenter() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private HealthCenter(Parcel source) {
        title = source.readString();
        basics = source.readString();
        symptoms = source.readString();
        diagnosis = source.readString();
        treatment = source.readString();
        // The topic's own class loader is passed so readParcelable can find NewsFeedTopic's
        // CREATOR.
        newsFeedTopic = source.readParcelable(NewsFeedTopic.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBasics() {
        return basics;
    }

    public void setBasics(String basics) {
        this.basics = basics;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public NewsFeedTopic getNewsFeedTopic() {
        return newsFeedTopic;
    }

    @Override
    public String toString() {
        // Gives the title, which is null until setTitle is called.
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(basics);
        dest.writeString(symptoms);
        dest.writeString(diagnosis);
        dest.writeString(treatment);
        // Written last, after the five strings, to match the constructor's last read; a new field
        // has to go in at the same spot in both methods.
        dest.writeParcelable(newsFeedTopic, flags);
    }
}
