/*
 * Opens harassment.db at version 12 through SQLiteOpenHelper. onCreate builds every table and view
 * with IF NOT EXISTS, so it is safe to run again. onUpgrade reruns it to add whatever is missing,
 * then registers the call migration for databases older than version 12.
 */
package app.harassment.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import app.log2.Logger2;

/**
 * The blocking database: blocked messages and (before version 12) blocked calls, the block list,
 * the trust list, keywords, rules and the number-location cache, with the views the screens
 * read (each list joined with its cached number location). A blocked RCS message keeps its chat
 * message id and group name for its restore.
 */
public class DbHelperBase extends SQLiteOpenHelper {
    private static final String TAG = "DbHelperBase";

    public static final String DB_NAME = "harassment.db";

    /** Version 12 moved the blocked calls into the system call log. */
    public static final int DB_VERSION = 12;

    /**
     * Application context, or the given one when that is null; onUpgrade hands it to the migration
     * receiver.
     */
    private final Context context;

    public DbHelperBase(@NonNull Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A plain message keeps the defaults rcs_msg_id -1 and rcs_type 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS interception_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone TEXT, name TEXT, body TEXT, date INTEGER, sub_id INTEGER DEFAULT 0,"
                + " exp_date INTEGER DEFAULT 0, size INTEGER DEFAULT 0, pdu BLOB, type INTEGER DEFAULT 0,"
                + " block_reason INTEGER DEFAULT 0, rcs_msg_id INTEGER DEFAULT -1, rcs_type INTEGER DEFAULT 0, group_name TEXT)");
        // Created at every version, including 12, because the vCalls view reads from it.
        db.execSQL("CREATE TABLE IF NOT EXISTS interception_calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone TEXT, name TEXT, date INTEGER, sub_id INTEGER DEFAULT 0, block_reason INTEGER DEFAULT 0,"
                + " block_type INTEGER DEFAULT 0, mark_count INTEGER DEFAULT 0)");
        // A number may be listed once per type; inserting the same phone and type again breaks the
        // UNIQUE constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS interception_blacklist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone TEXT, name TEXT, interception_call_count INTEGER DEFAULT 0,"
                + " interception_msg_count INTEGER DEFAULT 0, option INTEGER DEFAULT 3, type INTEGER DEFAULT 0,"
                + " UNIQUE(phone, type))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbWhitelist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone TEXT UNIQUE, name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbKeywordsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " keyword TEXT UNIQUE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS interception_rules (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT UNIQUE, state INTEGER DEFAULT 0)");
        // One cached location per phone string; the views match on this exact string, so a number
        // stored in another form finds no location.
        db.execSQL("CREATE TABLE IF NOT EXISTS tbNumberLocation (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " phone TEXT UNIQUE, location TEXT, operator TEXT)");
        // LEFT JOIN keeps every list row; without a cache entry, location and operator come back
        // null.
        db.execSQL("CREATE VIEW IF NOT EXISTS vBlacklist AS SELECT b.*, l.location AS location,"
                + " l.operator AS operator FROM interception_blacklist b LEFT JOIN tbNumberLocation l"
                + " ON b.phone = l.phone");
        db.execSQL("CREATE VIEW IF NOT EXISTS vWhitelist AS SELECT w.*, l.location AS location,"
                + " l.operator AS operator FROM tbWhitelist w LEFT JOIN tbNumberLocation l ON w.phone = l.phone");
        db.execSQL("CREATE VIEW IF NOT EXISTS vMessages AS SELECT m.*, l.location AS location,"
                + " l.operator AS operator FROM interception_messages m LEFT JOIN tbNumberLocation l"
                + " ON m.phone = l.phone");
        db.execSQL("CREATE VIEW IF NOT EXISTS vCalls AS SELECT c.*, l.location AS location,"
                + " l.operator AS operator FROM interception_calls c LEFT JOIN tbNumberLocation l"
                + " ON c.phone = l.phone");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.info(TAG, "onUpgrade: ", oldVersion, " -> ", newVersion);
        // With IF NOT EXISTS, existing tables and views are left alone: no columns are added or
        // changed and no rows are dropped, so only missing objects are created.
        onCreate(db);
        // The old blocked calls move to the call log once the user unlocks the phone.
        if (oldVersion < 12) {
            // An upgrade that starts at version 12 or later skips this, so the receiver is
            // registered only when leaving a pre-12 schema.
            InterceptedCallsMigration.registerUserPresentReceiver(context);
        }
    }
}
