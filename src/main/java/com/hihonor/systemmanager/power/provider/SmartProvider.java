package com.hihonor.systemmanager.power.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.battery.BatteryHistoryTask;
import app.concurrent.HsmExecutor;
import app.log.HwLog2;

/**
 * The power part's own records, one table a URI: battery use per app and part per hour
 * (batterystatisticshistory), apps found draining power (rogue), protected apps (protected_apps), the hours
 * the phone is used (time_scene), screen on/off spans (level_screen_on_off), daily screen
 * usage (usage_status) and the battery level history (battery_level).
 */
public class SmartProvider extends ContentProvider {
    private static final String TAG = "SmartProvider";
    public static final String AUTHORITY = "com.hihonor.systemmanager.smartprovider";
    private static final String DB_NAME = "smart_power.db";
    private static final int DB_VERSION = 1;

    private static final String[] TABLES = {
        "batterystatisticshistory", "rogue", "protected_apps", "time_scene", "level_screen_on_off", "usage_status",
        "battery_level"
    };

    public static final Uri BATTERY_INFO_URI = uriOf(TABLES[0]);
    public static final Uri ROGUE_CONTENT_URI = uriOf(TABLES[1]);
    /** The rogue table under the name the app control code uses. */
    public static final Uri ROGUE_APPS_URI = ROGUE_CONTENT_URI;
    public static final Uri PROTECTED_APPS_URI = uriOf(TABLES[2]);
    public static final Uri timeSceneUri = uriOf(TABLES[3]);
    /** Screen on/off spans: ontime, offtime. */
    public static final Uri SCREEN_ON_OFF_URI = uriOf(TABLES[4]);
    public static final Uri USAGE_STATUS_URI = uriOf(TABLES[5]);
    /** Battery level history: level, time, charge ("true" while charging). */
    public static final Uri BATTERY_LEVEL_URI = uriOf(TABLES[6]);

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i);
        }
    }

    private DbHelper dbHelper;

    private static Uri uriOf(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    private static String tableOf(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return TABLES[match];
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null,
            sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(tableOf(uri), null, values);
        if (id < 0) {
            HwLog2.warnLog(TAG, "insert failed: " + uri);
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = tableOf(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /** Creates the tables with the columns their readers and writers use. */
    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS batterystatisticshistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date INTEGER, name TEXT, forepower REAL, backpower REAL, foretime INTEGER, backtime INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS rogue (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pkgname TEXT UNIQUE, roguetype INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS protected_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "pkg_name TEXT UNIQUE, is_protected INTEGER DEFAULT 0, is_show INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE IF NOT EXISTS time_scene (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date INTEGER, record_type TEXT, work_type INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS level_screen_on_off (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ontime INTEGER, offtime INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS usage_status (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "usagedate TEXT UNIQUE, type INTEGER, screenontime INTEGER, screenofftime INTEGER, "
                + "screentime INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS battery_level (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "level INTEGER, time INTEGER, charge TEXT)");
            // A new database gets the past day's use back-filled from PowerKit
            HsmExecutor.executeTask("BatteryHistoryTask", continuation -> new BatteryHistoryTask(db).run(continuation));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
