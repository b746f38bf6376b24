/*
 * Serves the topic tables to content resolvers. Reads are routed through a UriMatcher to raw SQL
 * from DatabaseHelper, and the only write is a transactional bulk insert into the user-topic
 * table. onCreate only builds the open helper; the database is opened on the first
 * getReadableDatabase or getWritableDatabase call. Cursors watch their own query URI, and
 * bulkInsert notifies all three collection URIs, so observers of every topic view are told to
 * reload.
 */
package com.prilaria.base.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.prilaria.base.db.DatabaseSchema.NewsFeedTopicTable;
import com.prilaria.base.db.DatabaseSchema.UserNewsFeedTopicTable;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;

import java.util.Arrays;

public class EHContentProvider extends ContentProvider {

    private static final String TAG = EHContentProvider.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    public static final String AUTHORITY = "com.prilaria.ehapp.EHContentProvider";

    private static final int NEWS_FEED_TOPICS_CODE = 1;
    private static final int USER_NEWS_FEED_TOPICS_CODE = 2;
    private static final int USER_USER_TOPICS_CODE = 3;
    private static final int USER_ACTIVE_USER_TOPICS_CODE = 4;

    /**
     * topics and topics/# map to code 1, user_topics to 2 (bulk insert only), user_topics/# to 3,
     * and active_user_topics/# to 4. Any other URI gets NO_MATCH and is rejected by each method's
     * default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, NewsFeedTopicTable.CONTENT_PATH, NEWS_FEED_TOPICS_CODE);
        uriMatcher.addURI(AUTHORITY, NewsFeedTopicTable.CONTENT_PATH + "/#", NEWS_FEED_TOPICS_CODE);
        uriMatcher.addURI(AUTHORITY, UserNewsFeedTopicTable.TOPICS_CONTENT_PATH, USER_NEWS_FEED_TOPICS_CODE);
        uriMatcher.addURI(AUTHORITY, UserNewsFeedTopicTable.TOPICS_CONTENT_PATH + "/#", USER_USER_TOPICS_CODE);
        uriMatcher.addURI(AUTHORITY, UserNewsFeedTopicTable.ACTIVE_TOPICS_CONTENT_PATH + "/#", USER_ACTIVE_USER_TOPICS_CODE);
    }

    private EHDatabaseOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        EHProperties props = EHApplication.getAppProperties(getContext());
        String databaseName = props.getProperty("database.name");
        // The dots are removed from the version property and the rest is read as an integer, so
        // "1.2.3" gives 123. A new value must yield a larger number, since "2.0" gives 20, which
        // is lower than 110 from "1.10", and SQLiteOpenHelper fails a downgrade by default.
        int databaseVersion = Integer.parseInt(props.getProperty("database.version").replace(".", ""));
        dbHelper = new EHDatabaseOpenHelper(getContext(), databaseName, databaseVersion);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        final int matchedUri = uriMatcher.match(uri);

        // Only user_topics/# is typed as a single item, while the other matched paths report
        // directory types.
        switch (matchedUri) {
            case NEWS_FEED_TOPICS_CODE:
                type = "vnd.android.cursor.dir/" + AUTHORITY + "." + NewsFeedTopicTable.CONTENT_PATH;
                break;
            case USER_NEWS_FEED_TOPICS_CODE:
                type = "vnd.android.cursor.dir/" + AUTHORITY + "." + UserNewsFeedTopicTable.TOPICS_CONTENT_PATH;
                break;
            case USER_USER_TOPICS_CODE:
                type = "vnd.android.cursor.item/" + AUTHORITY + "." + UserNewsFeedTopicTable.TOPICS_CONTENT_PATH;
                break;
            case USER_ACTIVE_USER_TOPICS_CODE:
                type = "vnd.android.cursor.dir/" + AUTHORITY + "." + UserNewsFeedTopicTable.ACTIVE_TOPICS_CONTENT_PATH;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LOG.d("----" + "query(): " + "uri - " + uri);
        LOG.d("----" + "query(): " + "projection - " + Arrays.toString(projection));
        LOG.d("----" + "query(): " + "selection - " + selection);
        LOG.d("----" + "query(): " + "selectionArgs - " + Arrays.toString(selectionArgs));
        LOG.d("----" + "query(): " + "sortOrder - " + sortOrder);

        final int matchedUri = uriMatcher.match(uri);
        String rawQuery;
        // For topics, selection is the IN-list text and selectionArgs must carry the user id for
        // the query's single `?`. projection and sortOrder are ignored on every path.
        switch (matchedUri) {
            case NEWS_FEED_TOPICS_CODE:
                rawQuery = DatabaseHelper.getNewsFeedTopicsQuery(selection);
                break;
            case USER_USER_TOPICS_CODE:
                rawQuery = DatabaseHelper.getUserTopicsQuery();
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            case USER_ACTIVE_USER_TOPICS_CODE:
                rawQuery = DatabaseHelper.getActiveUserTopicsQuery();
                selectionArgs = new String[]{uri.getLastPathSegment()};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        LOG.d("----" + "query(): " + "rawQuery - " + rawQuery);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(rawQuery, selectionArgs);
        // Cursors register for the URI's descendants as well, so notifications on the bare paths
        // also reach cursors on user_topics/42 and active_user_topics/42.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("insert method is not implemented");
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update method is not implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete method is not implemented");
    }

    /**
     * Only the bare user_topics URI is accepted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        LOG.d("----bulkInsert(): uri - " + uri);

        int result;
        final int matchedUri = uriMatcher.match(uri);

        switch (matchedUri) {
            case USER_NEWS_FEED_TOPICS_CODE:
                String table = UserNewsFeedTopicTable.TABLE_NAME;

                final SQLiteDatabase db = dbHelper.getWritableDatabase();

                // All rows go into one transaction, so if any insert throws, endTransaction rolls
                // back every row and the exception propagates before the notifications.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        LOG.d("----bulkInsert(): insert values - " + value);
                        db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // The notifications run after the commit, so observers read committed data; topics
                // is notified too because both topic queries join the user table.
                getContext().getContentResolver().notifyChange(UserNewsFeedTopicTable.ACTIVE_USER_TOPICS_URI, null);
                getContext().getContentResolver().notifyChange(UserNewsFeedTopicTable.USER_TOPICS_URI, null);
                getContext().getContentResolver().notifyChange(NewsFeedTopicTable.URI_VALUES, null);

                // The returned count is the number of values passed in, not the number of rows the
                // database reports as written.
                result = values.length;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return result;
    }
}
