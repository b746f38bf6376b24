/*
 * Builds the raw SQL text that the content provider runs for topic reads, and reports whether the
 * app has any database file yet. Each query builder returns a string with exactly one `?`
 * placeholder, which takes the user id through the rawQuery selection arguments.
 * getNewsFeedTopicsQuery also splices a caller-supplied selection into two IN clauses. The two
 * joined queries list the same columns in the same order, so their cursors share column indexes.
 */
package com.prilaria.base.db;

import android.content.Context;

import com.prilaria.base.utils.logger.Logger;

import java.util.Arrays;

public class DatabaseHelper {

    private static final Logger LOG = Logger.getLogger(DatabaseHelper.class);

    /**
     * Checks Context.databaseList(), which names the database files in the app's private storage,
     * so a file of any name counts, not only the topic database.
     */
    public static boolean isDatabaseExists(Context context) {

        String[] databases = context.databaseList();
        LOG.d("isDatabaseExists(): databases - " + Arrays.toString(databases));

        // Starting at false makes a null list report that no database exists, just as an empty one
        // does.
        boolean isExists = false;
        if (databases != null) {
            if (databases.length > 0) {
                isExists = true;
            } else {
                isExists = false;
            }
        }

        LOG.d("isDatabaseExists(): " + isExists);
        return isExists;
    }

    /**
     * The selection is inserted verbatim into both %s slots, so it must be a parenthesised list.
     * For "(1, 2)" the WHERE clause becomes "ParentNewsFeedTopicId IN (1, 2) AND IsVisible = 1 OR
     * NewsFeedTopicId IN (1, 2)", which returns topics 1 and 2 plus their visible children.
     * Because the user filter sits in the ON clause, topics without a user row are kept, with null
     * UserNewsFeedTopic columns.
     */
    public static String getNewsFeedTopicsQuery(String selection) {
        LOG.d("getNewsFeedTopicsQuery(): selection - " + selection);
        return String.format("SELECT " +
                "NewsFeedTopic.NewsFeedTopicId, " +
                "NewsFeedTopic.Title, " +
                "NewsFeedTopic.ParentNewsFeedTopicId, " +
                "NewsFeedTopic.LuceneCategory, " +
                "NewsFeedTopic.LuceneSubCategory, " +
                "NewsFeedTopic.AdConditions, " +
                "NewsFeedTopic.AdCategory, " +
                "UserNewsFeedTopic.mUserNewsFeedTopicId, " +
                "UserNewsFeedTopic.sUserNewsFeedTopicId, " +
                "UserNewsFeedTopic.DateCreated, " +
                "UserNewsFeedTopic.DateModified, " +
                "UserNewsFeedTopic.IsActive " +
                "FROM NewsFeedTopic " +
                "LEFT JOIN UserNewsFeedTopic " +
                "ON UserNewsFeedTopic.NewsFeedTopicId = NewsFeedTopic.NewsFeedTopicId  " +
                "AND UserNewsFeedTopic.sUserId = ? " +
                "WHERE (NewsFeedTopic.ParentNewsFeedTopicId IN %s " +
                "AND NewsFeedTopic.IsVisible = 1) OR NewsFeedTopic.NewsFeedTopicId IN %s " +
                "ORDER BY NewsFeedTopic.ParentNewsFeedTopicId ASC", selection, selection);
    }

    /**
     * The single `?` binds sUserId, and every row of that user is returned whether IsActive is 0
     * or 1.
     */
    public static String getUserTopicsQuery() {
        LOG.d("getUserTopicsQuery()");
        return "SELECT " +
                "sUserNewsFeedTopicId, " +
                "mUserNewsFeedTopicId, " +
                "NewsFeedTopicId, " +
                "DateCreated, " +
                "DateModified, " +
                "IsActive " +
                "FROM UserNewsFeedTopic " +
                "WHERE sUserId = ?";
    }

    /**
     * The WHERE clause on UserNewsFeedTopic.IsActive rejects the null columns of unmatched topics,
     * so in spite of the LEFT JOIN only topics with an active row for the bound user come back.
     */
    public static String getActiveUserTopicsQuery() {
        return "SELECT " +
                "NewsFeedTopic.NewsFeedTopicId, " +
                "NewsFeedTopic.Title, " +
                "NewsFeedTopic.ParentNewsFeedTopicId, " +
                "NewsFeedTopic.LuceneCategory, " +
                "NewsFeedTopic.LuceneSubCategory, " +
                "NewsFeedTopic.AdConditions, " +
                "NewsFeedTopic.AdCategory, " +
                "UserNewsFeedTopic.mUserNewsFeedTopicId, " +
                "UserNewsFeedTopic.sUserNewsFeedTopicId, " +
                "UserNewsFeedTopic.DateCreated, " +
                "UserNewsFeedTopic.DateModified, " +
                "UserNewsFeedTopic.IsActive " +
                "FROM NewsFeedTopic " +
                "LEFT JOIN UserNewsFeedTopic " +
                "ON UserNewsFeedTopic.NewsFeedTopicId = NewsFeedTopic.NewsFeedTopicId  " +
                "AND UserNewsFeedTopic.sUserId = ? " +
                "WHERE UserNewsFeedTopic.IsActive = 1 " +
                "ORDER BY NewsFeedTopic.ParentNewsFeedTopicId ASC";
    }

    /**
     * Holds a selection string together with its arguments; the references are final, but the
     * array's contents are not.
     */
    public static class QueryParams {
        public final String selection;
        public final String[] selectionArgs;

        public QueryParams(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }
    }
}
