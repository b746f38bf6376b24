/*
 * Saves the user's news-feed topic choices to the database on a Groundy background task. execute
 * queues the task with the topic list as its argument, and cancelableDoInBackground turns each
 * topic and its subtopics into rows and bulk-inserts them through the ContentResolver. The outcome
 * reaches the caller's Callback as a single finished(boolean). Topics already linked to a user
 * record keep their ids, creation date and active flag, while new ones get fresh dates and are
 * marked active.
 */
package com.prilaria.base.db.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.prilaria.base.db.DatabaseSchema;
import com.prilaria.base.newsfeed.model.NewsFeedTopic;
import com.prilaria.base.newsfeed.model.UserNewsFeedTopic;
import com.prilaria.base.user.UserManager;
import com.prilaria.base.utils.DateUtils;
import com.prilaria.base.utils.logger.Logger;
import com.peltadex.groundy.CancelableGroundyTask;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.TaskResult;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsertUserTopicsCommand extends CancelableGroundyTask {
    // logcat
    private static final Logger LOG = Logger.getLogger(InsertUserTopicsCommand.class);

    // params
    private static final String ARGS_TOPICS = "ARGS_TOPICS";

    /**
     * Groundy routes the task's success or failure to the annotated methods; both reduce it to one
     * boolean, so subclasses only implement finished.
     */
    public abstract static class Callback {
        @OnSuccess(InsertUserTopicsCommand.class)
        public void handleSuccess() {
            LOG.d("handleSuccess()");
            finished(true);
        }

        @OnFailure(InsertUserTopicsCommand.class)
        public void handleFailure() {
            LOG.w("handleFailure()");
            finished(false);
        }

        protected abstract void finished(boolean success);
    }

    /**
     * Takes an ArrayList rather than a List because the argument is stored as a Serializable, and
     * ArrayList implements it.
     */
    public static TaskHandler execute(Context context, ArrayList<NewsFeedTopic> topics, Callback callback) {
        LOG.d("execute()");
        return Groundy.create(InsertUserTopicsCommand.class)
                .arg(ARGS_TOPICS, (Serializable) topics)
                .callback(callback)
                .queueUsing(context);
    }

    @Override
    protected TaskResult cancelableDoInBackground() {
        long startTimestamp = System.currentTimeMillis();
        int userId = UserManager.getUserId(getContext());
        // Reads back the list stored under ARGS_TOPICS by execute; the cast is unchecked.
        ArrayList<NewsFeedTopic> topics = (ArrayList<NewsFeedTopic>) getArgs().getSerializable(ARGS_TOPICS);
        LOG.d("doInBackground(): userId - %d, topics - %s", userId, topics);
        // as contentValues
        ContentValues[] rows = asContentValues(topics, userId);
        // bulk insert
        ContentResolver contentResolver = getContext().getContentResolver();
        // The provider reports how many rows it actually inserted, which is compared with the
        // prepared count below.
        int insertedCount = contentResolver.bulkInsert(DatabaseSchema.UserNewsFeedTopicTable.USER_TOPICS_URI, rows);
        LOG.d("doInBackground(): prepared %d rows, inserted - %d rows", rows.length, insertedCount);
        long elapsedMillis = System.currentTimeMillis() - startTimestamp;
        LOG.d("doInBackground(): finished in %d msecs", elapsedMillis);
        // return result
        boolean success = insertedCount == rows.length;
        // Counts as success only if every prepared row was inserted: 3 topics with 2 subtopics
        // each give 9 rows, and 8 inserted is a failure; an empty list gives 0 rows and succeeds
        // when the provider reports 0.
        return success ? succeeded() : failed();
    }

    /**
     * Flattens parents before their direct subtopics, in list order, so topics A(a1, a2) and B
     * give rows A, a1, a2, B; subtopics of subtopics are not descended into.
     */
    private static ContentValues[] asContentValues(ArrayList<NewsFeedTopic> topics, int userId) {
        LOG.d("asContentValues()");
        List<ContentValues> list = new ArrayList<>();
        for (NewsFeedTopic topic : topics) {
            list.add(asContentValue(topic, userId));
            // subtopics
            for (NewsFeedTopic subtopic : topic.getSubtopics()) {
                list.add(asContentValue(subtopic, userId));
            }
        }
        return list.toArray(new ContentValues[list.size()]);
    }

    /**
     * Builds one row; with no UserNewsFeedTopic the row carries only the topic id, the user and
     * fresh dates, while an existing link also carries its own ids.
     */
    private static ContentValues asContentValue(NewsFeedTopic topic, int userId) {
        ContentValues contentValue = new ContentValues();
        if (topic.getUserNewsFeedTopic() == null) {
            contentValue.put("NewsFeedTopicId", topic.getNewsFeedTopicId());
            contentValue.put("sUserId", userId);
            contentValue.put("DateCreated", DateUtils.nowAsDatabaseDate());
            contentValue.put("DateModified", DateUtils.nowAsDatabaseDate());
            contentValue.put("IsActive", 1);
        } else {
            UserNewsFeedTopic userTopic = topic.getUserNewsFeedTopic();
            contentValue.put("mUserNewsFeedTopicId", userTopic.getmUserNewsFeedTopicId());
            contentValue.put("sUserNewsFeedTopicId", userTopic.getsUserNewsFeedTopicId());
            contentValue.put("NewsFeedTopicId", userTopic.getNewsFeedTopicId());
            contentValue.put("sUserId", userId);
            // Keeps the existing creation date so only DateModified moves forward on re-insert.
            contentValue.put("DateCreated", userTopic.getDateCreated());
            contentValue.put("DateModified", DateUtils.nowAsDatabaseDate());
            // Stores the boolean flag as 1 or 0.
            contentValue.put("IsActive", userTopic.isActive() ? 1 : 0);
        }
        LOG.d("asContentValue(): value %s", contentValue);
        return contentValue;
    }
}
