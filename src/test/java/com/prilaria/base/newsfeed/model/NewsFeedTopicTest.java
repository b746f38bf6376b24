/*
 * Writes a topic, with its user state attached, and a separate user state into one Parcel as typed
 * arrays, then reads both arrays back with their CREATORs and checks the values survive.
 */
package com.prilaria.base.newsfeed.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topics and the user's state for them travel between screens in parcels. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTopicTest {

    @Test
    public void typedArraysOfTopicsAndUserTopicsComeBackFromAParcel() {
        UserNewsFeedTopic state = new UserNewsFeedTopic();
        state.setNewsFeedTopicId(33);
        state.setActive(true);
        NewsFeedTopic diabetes = new NewsFeedTopic();
        diabetes.setNewsFeedTopicId(33);
        diabetes.setTitle("Diabetes");
        diabetes.setUserNewsFeedTopic(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new NewsFeedTopic[]{diabetes}, 0);
        parcel.writeTypedArray(new UserNewsFeedTopic[]{state}, 0);
        parcel.setDataPosition(0);

        // A parcel is read in sequence, so the two arrays must be created in the order they were
        // written, each with its own CREATOR.
        NewsFeedTopic[] topics = parcel.createTypedArray(NewsFeedTopic.CREATOR);
        UserNewsFeedTopic[] states = parcel.createTypedArray(UserNewsFeedTopic.CREATOR);
        parcel.recycle();

        // One joined string reports three values in a single assertion: the title, the id of the
        // state nested in the topic, and the active flag of the separately parcelled state.
        assertEquals("Diabetes/33/true", topics[0].getTitle() + "/" + topics[0].getUserNewsFeedTopic().getNewsFeedTopicId()
                + "/" + states[0].isActive());
    }
}
