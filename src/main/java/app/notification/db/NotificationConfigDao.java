/*
 * Opens notification_cfg.db and keeps its three tables in shape. onCreate makes any table that is
 * missing. onUpgrade runs the same steps whatever the old version is, then adds each listed column
 * that a table lacks, so upgrading from any older layout ends with the full column set and keeps
 * the existing rows.
 */
package app.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.HwLog2;
import app.notification2.NotificationBackend;

/**
 * The notification settings database: tbNotificationAppCfg (one row per app),
 * tbNotificationMgrCfg (one row per app channel) and tbSuperNotificationCfg (cross-device
 * notification switch per app).
 */
public final class NotificationConfigDao extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade once on the next open of an older
     * database.
     */
    public static final int DB_VERSION = 19;

    public static final int DEFAULT_TYPE = 0;

    public static final String APP_TABLE = "tbNotificationAppCfg";

    public static final String CHANNEL_TABLE = "tbNotificationMgrCfg";

    public static final String SUPER_TABLE = "tbSuperNotificationCfg";

    private static final String TAG = "NotificationDBHelper";

    /**
     * Columns the app and channel tables share.
     */
    private static final String CFG_COLUMNS = "packageName TEXT, uid INTEGER DEFAULT -1, "
            + "notificationcfg INTEGER DEFAULT 1, lockscreencfg INTEGER DEFAULT 1, statusbarcfg INTEGER DEFAULT 1, "
            + "headsubcfg INTEGER DEFAULT 0, hide_content INTEGER DEFAULT 0, canforbid INTEGER DEFAULT 1, "
            + "sound_vibrate INTEGER DEFAULT 3, silent INTEGER DEFAULT 0, vibrator_type TEXT DEFAULT 'default'";

    public final NotificationBackend backend = NotificationBackend.getInstance();

    public NotificationConfigDao(Context context) {
        super(context, "notification_cfg.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call onCreate again without failing on tables that already
        // exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + APP_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CFG_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CHANNEL_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CFG_COLUMNS + ", channelid TEXT, channelimportance INTEGER DEFAULT 3, "
                + "channelbypassdnd INTEGER DEFAULT 0, channeliconbadge INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SUPER_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "packageName TEXT, uid INTEGER, super_enable INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HwLog2.infoLog(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        // An upgraded database that lacks a table gets it here, before its columns are checked.
        onCreate(db);
        addMissingColumns(db, APP_TABLE, CFG_COLUMNS);
        // The channel list must stay in step with the CREATE statement above, or new columns reach
        // only fresh installs.
        addMissingColumns(db, CHANNEL_TABLE, CFG_COLUMNS + ", channelid TEXT, channelimportance INTEGER DEFAULT 3, "
                + "channelbypassdnd INTEGER DEFAULT 0, channeliconbadge INTEGER DEFAULT 1");
        addMissingColumns(db, SUPER_TABLE, "packageName TEXT, uid INTEGER, super_enable INTEGER DEFAULT 0");
    }

    private static void addMissingColumns(SQLiteDatabase db, String table, String columns) {
        // Definitions are split on ", ", so no single definition may contain that sequence;
        // CFG_COLUMNS gives eleven, from packageName through vibrator_type.
        for (String column : columns.split(", ")) {
            try {
                // SQLite fills the new column in old rows with its DEFAULT, for example
                // sound_vibrate becomes 3.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            } catch (SQLException e) {
                // the column already exists
            }
        }
    }

    /**
     * Updates the matching rows of a table; a failure is logged and counts as no row changed.
     */
    public static int update(SQLiteDatabase db, String table, ContentValues values, String where, String[] args) {
        try {
            // Returns the number of rows changed. A failure also gives 0, so callers can't tell it
            // from no matching row.
            return db.update(table, values, where, args);
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "update " + table + ": SQLException");
            return 0;
        }
    }
}
