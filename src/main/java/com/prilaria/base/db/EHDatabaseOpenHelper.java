/*
 * Creates the SQLite database the provider opens by name and version. On first open it builds both
 * topic tables and then seeds them with SQL statements read from an asset, whose path comes from
 * the database.data.path property. SQLiteOpenHelper runs onCreate inside its own transaction, so a
 * failure anywhere in table creation or seeding leaves no database version recorded.
 */
package com.prilaria.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilaria.base.db.DatabaseSchema.NewsFeedTopicTable;
import com.prilaria.base.db.DatabaseSchema.UserNewsFeedTopicTable;
import com.prilaria.base.utils.IOUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.EHApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EHDatabaseOpenHelper extends SQLiteOpenHelper {

    private static final Logger LOG = Logger.getLogger(EHDatabaseOpenHelper.class.getSimpleName());

    private final Context context;
    private final String databaseName;
    private final int databaseVersion;

    public EHDatabaseOpenHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.d("onCreate(): create DB %s, version - %d", databaseName, databaseVersion);

        // The tables are created before seeding, because the seed statements run against them.
        db.execSQL(NewsFeedTopicTable.CREATE_TABLE_SQL);
        db.execSQL(UserNewsFeedTopicTable.CREATE_TABLE_SQL);

         List<String> sqlInstructions;
         String databaseDataPath = EHApplication.getAppProperties(context).getProperty("database.data.path");
         try {
         sqlInstructions = getSqlInstructionsFromAssets(databaseDataPath);
         LOG.d("onCreate(): found %d SQL instructions", sqlInstructions.size());
         } catch (IOException e) {
         LOG.e(e, "onCreate(): while try to fetch initial SQL instructions from assets");
         // Thrown, so the creation is rolled back and the next open tries the seeding again.
         throw new SQLiteException("initial SQL instructions not read", e);
         }

        executeSqlInstructions(db, sqlInstructions);
    }

    /**
     * Only logs, so raising the version keeps the existing tables and rows, and onCreate is not
     * run again.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.d("onUpgrade(): from version %d to %d", oldVersion, newVersion);
        LOG.w("onUpgrade(): this method is not implemented yet");

    }

    /**
     * The transaction nests inside the one SQLiteOpenHelper opened for onCreate. A statement that
     * throws skips setTransactionSuccessful, so the whole creation rolls back, and each entry must
     * be a single statement, as execSQL requires.
     */
    private void executeSqlInstructions(SQLiteDatabase db, List<String> sqlInstructions) {
        LOG.d("executeSqlInstructions(): count - " + sqlInstructions.size());

        try {
            db.beginTransaction();
            for (String sql : sqlInstructions) {
                LOG.d("executeSqlInstructions(): sql - " + sql);
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The asset stream is closed in finally on both paths, and an IOException is left for onCreate
     * to turn into an SQLiteException.
     */
    private List<String> getSqlInstructionsFromAssets(String path) throws IOException {
        LOG.d("getSqlInstructionsFromAssets(): path - " + path);

        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            return com.prilaria.base.utils.IOUtils.inputStreamAsStringsList(is);
        } finally {
            com.prilaria.base.utils.IOUtils.closeQuietly(is);
        }
    }
}
