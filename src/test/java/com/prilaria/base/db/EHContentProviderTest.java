/*
 * Tests the content provider through the application's ContentResolver under Robolectric. One test
 * builds the topics selection the way the topics grid does and checks the tree that
 * NewsTopicsHelper extracts from it. The other runs InsertUserTopicsCommand, pumps the main looper
 * until its callback fires, then reads the active user topics back and checks which URIs were
 * notified.
 */
package com.prilaria.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.prilaria.base.db.command.InsertUserTopicsCommand;
import com.prilaria.base.newsfeed.NewsTopicsHelper;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.ehapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The seeded topics table as the screens read it through the provider. */
@RunWith(RobolectricTestRunner.class)
public class EHContentProviderTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** "id/parent" of every row, in cursor order. */
    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getInt(cursor.getColumnIndex("NewsFeedTopicId")) + "/"
                    + cursor.getInt(cursor.getColumnIndex("ParentNewsFeedTopicId")));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void topicsQueryGivesChosenCategoriesWithTheirSubtopics() {
        // as TopicsGridFragment asks for the checked Diabetes and Lung & Respiratory
        DatabaseHelper.QueryParams params = NewsTopicsHelper.getNewsFeedTopicsSelection("0",
                new TreeSet<>(Arrays.asList(R.id.diabetes_category, R.id.lung_and_respiratory__category)));
        Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(
                DatabaseSchema.NewsFeedTopicTable.URI_VALUES, "0"), null, params.selection, params.selectionArgs, null);
        // extractTopics nests each subtopic under its parent, as the expected string shows: each
        // chosen category lists its three subtopics.
        ArrayList<NewsFeedTopic> topics = NewsTopicsHelper.extractTopics(cursor);
        cursor.close();

        assertEquals("[Diabetes(isActive:NULL)[ subtopics - [Type 1 Diabetes(isActive:NULL), Type 2 Diabetes(isActive:NULL), "
                + "Prediabetes(isActive:NULL)]], Lung & Respiratory(isActive:NULL)[ subtopics - [Asthma(isActive:NULL), "
                + "COPD(isActive:NULL), Allergies(isActive:NULL)]]]", topics.toString());
        // Reads the first search category of Diabetes, and both the search subcategory and the ad
        // value of its second subtopic, Type 2 Diabetes.
        assertEquals(Arrays.asList("diabetes", "type-2-diabetes", "type-2-diabetes"), Arrays.asList(
                topics.get(0).getLuceneCategories().get(0), topics.get(0).getSubtopics().get(1).getLuceneSubCategories().get(0),
                topics.get(0).getSubtopics().get(1).getAdConditions()));
    }

    @Test
    public void insertedUserTopicsComeBackAsActiveTopics() throws Exception {
        NewsFeedTopic diabetes = new NewsFeedTopic();
        diabetes.setNewsFeedTopicId(33);
        NewsFeedTopic type2 = new NewsFeedTopic();
        type2.setNewsFeedTopicId(35);
        type2.setParentNewsFeedTopicId(33);
        // A parent with one child: ids 33 and 35, the child's parent set to 33, and the parent's
        // own parent left unset.
        diabetes.addSubcategory(type2);
        // screens hold cursors under the topics and user topics URIs while the insert runs
        final Set<String> told = Collections.synchronizedSet(new TreeSet<String>());
        for (final Uri uri : new Uri[]{DatabaseSchema.NewsFeedTopicTable.URI_VALUES, DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI}) {
            // notifyForDescendants is true, so changes on child URIs also count. With a null
            // handler, onChange runs on the notifying thread, hence the synchronized set.
            app.getContentResolver().registerContentObserver(uri, true, new ContentObserver(null) {
                @Override public void onChange(boolean selfChange) {
                    told.add(uri.getPathSegments().get(0));
                }
            });
        }
        // An array, because the anonymous callback can only write into an effectively final local:
        // done[0] marks the call and done[1] keeps its result.
        final boolean[] done = new boolean[2];
        InsertUserTopicsCommand.execute(app, new ArrayList<>(Arrays.asList(diabetes)),
                new InsertUserTopicsCommand.Callback() {
                    @Override protected void finished(boolean success) {
                        done[0] = true;
                        done[1] = success;
                    }
                });
        // Waits up to ten seconds, idling the paused main looper every 20 ms so that the callback
        // posted there can run.
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done[1]);

        Cursor cursor = app.getContentResolver().query(Uri.withAppendedPath(
                DatabaseSchema.UserNewsFeedTopicTable.ACTIVE_USER_TOPICS_URI, "0"), null, null, null, null);
        // The parent's unset parent id reads back as 0, so the rows come back as "33/0" and
        // "35/33", in that order.
        assertEquals(Arrays.asList("33/0", "35/33"), rows(cursor));
        // The TreeSet sorts the first path segments, so this exact string shows that both URIs
        // were notified.
        assertEquals("[topics, user_topics]", told.toString());
    }
}
