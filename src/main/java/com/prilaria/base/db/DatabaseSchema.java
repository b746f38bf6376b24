/*
 * Holds the table names, column names, CREATE and DROP statements, and content URIs of the two
 * topic tables as shared constants. The open helper runs the CREATE statements, and the provider
 * matches the content paths and notifies the URIs. DatabaseHelper's queries spell the column names
 * as literals, so renaming a constant here needs the same change in those strings.
 */
package com.prilaria.base.db;

import android.net.Uri;

public class DatabaseSchema {

    /**
     * ParentNewsFeedTopicId refers to another row's NewsFeedTopicId in this same table, which
     * gives the parent–child hierarchy that the topic query filters on. IsVisible and IsActive
     * hold integers that the queries compare to 1.
     */
    public interface NewsFeedTopicTable {
        String TABLE_NAME = "NewsFeedTopic";
        String NEWS_FEED_TOPIC_ID = "NewsFeedTopicId";
        String HEALTH_CONDITION_ID = "HealthConditionId";
        String TITLE = "Title";
        String PARENT_NEWS_FEED_TOPIC_ID = "ParentNewsFeedTopicId";
        String IS_VISIBLE = "IsVisible";
        String LUCENE_CATEGORY = "LuceneCategory";
        String LUCENE_SUBCATEGORY = "LuceneSubCategory";
        String IS_ACTIVE = "IsActive";
        String AD_CONDITIONS = "AdConditions";
        String AD_CATEGORY = "AdCategory";

        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
                NEWS_FEED_TOPIC_ID + " INTEGER PRIMARY KEY, " +
                HEALTH_CONDITION_ID + " INTEGER, " +
                TITLE + " VARCHAR(100), " +
                PARENT_NEWS_FEED_TOPIC_ID + " INTEGER, " +
                IS_VISIBLE + " INTEGER, " +
                LUCENE_CATEGORY + " TEXT, " +
                LUCENE_SUBCATEGORY + " TEXT, " +
                IS_ACTIVE + " INTEGER, " +
                AD_CONDITIONS + " TEXT, " +
                AD_CATEGORY + " TEXT" +
                ");";

        String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

        /**
         * The path has to match the provider's UriMatcher registration, and the provider notifies
         * URI_VALUES after bulk inserts into the user table.
         */
        String CONTENT_PATH = "topics";
        Uri URI_VALUES = Uri.parse("content://com.prilaria.ehapp.EHContentProvider/" + CONTENT_PATH);
    }

    /**
     * The only key is the autoincrementing mUserNewsFeedTopicId. So a REPLACE insert overwrites a
     * row only when its values carry an existing mUserNewsFeedTopicId, and otherwise it adds a new
     * row.
     */
    public interface UserNewsFeedTopicTable {
        String TABLE_NAME = "UserNewsFeedTopic";
        String M_USER_FEED_TOPIC_ID = "mUserNewsFeedTopicId";
        String S_USER_FEED_TOPIC_ID = "sUserNewsFeedTopicId";
        String NEWS_FEED_TOPIC_ID = "NewsFeedTopicId";
        String S_USER_ID = "sUserId";
        String DATE_CREATED = "DateCreated";
        String DATE_MODIFIED = "DateModified";
        String IS_ACTIVE = "IsActive";

        String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
                M_USER_FEED_TOPIC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                S_USER_FEED_TOPIC_ID + " INTEGER, " +
                NEWS_FEED_TOPIC_ID + " INTEGER, " +
                S_USER_ID + " INTEGER, " +
                DATE_CREATED + " TEXT, " +
                DATE_MODIFIED + " TEXT, " +
                IS_ACTIVE + " INTEGER" +
                ");";

        String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

        /**
         * The bare user_topics URI receives bulk inserts, and user_topics/<id> is queried with the
         * user id as the last segment.
         */
        String TOPICS_CONTENT_PATH = "user_topics";
        Uri USER_TOPICS_URI = Uri.parse("content://com.prilaria.ehapp.EHContentProvider/" + TOPICS_CONTENT_PATH);

        /**
         * The provider registers this path only with an id segment appended, so the bare URI is
         * used only for change notifications.
         */
        String ACTIVE_TOPICS_CONTENT_PATH = "active_user_topics";
        Uri ACTIVE_USER_TOPICS_URI = Uri.parse("content://com.prilaria.ehapp.EHContentProvider/" + ACTIVE_TOPICS_CONTENT_PATH);
    }
}
