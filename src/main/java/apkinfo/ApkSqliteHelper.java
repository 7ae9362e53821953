/*
 * Opens the SQLite database apkinfo.db at schema version 1 and creates its single apkinfo table,
 * whose column names come from ApkInfoColumn. CONTENT_URI is the provider address through which
 * ApkInfoUtils reads and writes rows. Upgrades and downgrades only log.
 */
package apkinfo;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.log2.Logger2;

public final class ApkSqliteHelper extends SQLiteOpenHelper {
    private static final String TAG = "ApkInfoProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://hide_app_apkInfo/apkinfo");

    static {
        new UriMatcher(UriMatcher.NO_MATCH).addURI("hide_app_apkInfo", "apkinfo", 1);
    }

    /**
     * Column names of the apkinfo table, all declared TEXT. getValue returns the string used both
     * in SQL and as the ContentValues key.
     */
    public enum ApkInfoColumn {
        APP_ID("app_id"),
        PACKAGE_NAME("package_name"),
        APP_NAME("app_name"),
        ICON("icon"),
        COMPONENT_NAME("component_name");

        private String value;

        ApkInfoColumn(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * FULL synchronous mode makes SQLite sync to disk at each commit, trading write speed for
     * durability of the stored rows.
     */
    public ApkSqliteHelper(Context context) {
        super(
                context,
                "apkinfo.db",
                1,
                new SQLiteDatabase.OpenParams.Builder().setSynchronousMode("FULL").build());
        Logger2.logInfo(TAG, "ApkSqliteHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        Logger2.logInfo(TAG, "createTable");
        try {
            // IF NOT EXISTS turns creation into a no-op when the table already exists.
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS apkinfo(" +
                    ApkInfoColumn.APP_ID.getValue() + " TEXT, " +
                    ApkInfoColumn.PACKAGE_NAME.getValue() + " TEXT, " +
                    ApkInfoColumn.APP_NAME.getValue() + " TEXT, " +
                    ApkInfoColumn.ICON.getValue() + " TEXT, " +
                    ApkInfoColumn.COMPONENT_NAME.getValue() + " TEXT, " +
                    " TEXT);");
            Logger2.logInfo(TAG, "DB_TABLE:apkinfo created!!");
        } catch (SQLiteException ex) {
            Logger2.logError(TAG, "couldn't create table in downloads database");
            // Rethrows after logging, so opening the database fails rather than continuing without
            // the table.
            throw ex;
        }
    }

    /**
     * Overriding this replaces the default SQLiteOpenHelper behaviour, which throws on a version
     * downgrade. Here the database opens with its schema and rows unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        Logger2.logInfo(TAG, "apk downloads database from version " + oldV + " to " + newV +
                ", which will destroy all old data");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Logger2.logInfo(TAG, "onUpgrade");
    }
}
