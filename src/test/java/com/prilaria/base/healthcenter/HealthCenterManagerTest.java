/*
 * Checks that HealthCenterManager delivers the ordered list of center names and a single parsed
 * center through its listener. The listener is installed once per instance and stores whatever
 * arrives in a one-slot array. Each test asks the manager for one load, then calls await, which
 * pumps the main looper until the slot fills or ten seconds pass. If nothing arrives, await
 * returns null and the assertion or cast fails. The center test also round-trips the center
 * through a Parcel, to check that its news topic is carried with it.
 */
package com.prilaria.base.healthcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.prilaria.base.newsfeed.model.NewsFeedTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthCenterManagerTest {

    /**
     * One slot shared by both result callbacks. JUnit builds a new instance for every test, so the
     * slot starts null each time.
     */
    private final Object[] loaded = new Object[1];
    private final HealthCenterManager manager = new HealthCenterManager(RuntimeEnvironment.getApplication());

    {
        manager.setHealthCenterListener(new HealthCenterManager.HealthCenterListener() {
            // Ignored: the tests only look at the final result.
            @Override public void onStartLoading() {
            }

            @Override public void onLoadHealthList(List<String> healthList) {
                loaded[0] = healthList;
            }

            @Override public void onLoadHealthCenter(HealthCenter healthCenter) {
                loaded[0] = healthCenter;
            }
        });
    }

    private Object await() throws InterruptedException {
        // Polls every 20 ms and runs pending main-looper work each time, because the manager posts
        // its result back to the main thread. After 10 s it stops and returns whatever the slot
        // holds, possibly null.
        for (long end = System.currentTimeMillis() + 10000; loaded[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return loaded[0];
    }

    @Test
    public void listsTheCentersInFileOrder() throws Exception {
        manager.loadHealthList();

        assertEquals(Arrays.asList("Allergies", "Asthma", "Back Pain", "Breast Cancer", "Depression", "Diabetes",
                "Heart Disease", "High Blood Pressure", "Migraine", "Osteoarthritis", "Psoriasis", "Sleep Apnea"), await());
    }

    @Test
    public void loadsACenterWithItsSectionsAndTopic() throws Exception {
        manager.loadHealthCenter("Diabetes");
        HealthCenter center = (HealthCenter) await();

        assertEquals("Diabetes", center.getTitle());
        assertTrue(center.getBasics().startsWith("Diabetes means"));
        assertTrue(center.getSymptoms().startsWith("Being very thirsty"));
        assertTrue(center.getDiagnosis().startsWith("Blood tests"));
        assertTrue(center.getTreatment().startsWith("Healthy eating"));

        // the topic travels with the center (intent extras, saved state)
        Parcel parcel = Parcel.obtain();
        // The parcel must be rewound to position 0 before reading, otherwise the read would start
        // past the data just written.
        parcel.writeParcelable(center, 0);
        parcel.setDataPosition(0);
        NewsFeedTopic topic = parcel.<HealthCenter>readParcelable(HealthCenter.class.getClassLoader()).getNewsFeedTopic();
        parcel.recycle();
        // The topic is read from the copy that came out of the parcel, so these checks fail if any
        // topic field is left out of the center's parcelling.
        assertEquals(Arrays.asList("diabetes"), topic.getLuceneCategories());
        assertEquals(Arrays.asList("type-1-diabetes", "type-2-diabetes", "prediabetes"), topic.getLuceneSubCategories());
        assertEquals("diabetes", topic.getAdCategory());
        assertEquals("type-1-diabetes,type-2-diabetes,prediabetes", topic.getAdConditions());
    }
}
