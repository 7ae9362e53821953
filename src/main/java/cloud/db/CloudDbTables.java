package cloud.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The concrete tables and the views of the cloud configuration database (clouds_permission.db),
 * which the rainbow provider serves. Each table keeps the columns its writers put: the outer
 * tables are copied from the permission views, the message-safe tables are filled from the
 * message-safe config, and the config tables hold one row per package, with a column for each
 * setting that the cloud's rows (WhiteBlackListInfo2.fieldMap) and their cloud/config XML items put.
 */
public final class CloudDbTables {
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";

    /** Table name and column definitions. */
    private static final String[][] TABLES = {
        {"PermissionOuterTable", ID, "packageName TEXT", "permissionCode INTEGER", "permissionCfg INTEGER", "trust TEXT"},
        {"addviewOuterTable", ID, "packageName TEXT", "permissionCfg TEXT"},
        {"notificationOuterTable", ID, "packageName TEXT", "permissionCfg TEXT"},
        {"notificationExOuterTable", ID, "packageName TEXT", "permissionCfg TEXT"},
        {"getapplistOuterTable", ID, "packageName TEXT", "permissionCfg TEXT"},
        {"networkOuterTable", ID, "packageName TEXT", "netDataPermission TEXT", "netWifiPermission TEXT"},
        {"messageSafeNumberConfigTable", ID, "partner TEXT", "messageNo TEXT"},
        {"messageSafeLinkConfigTable", ID, "partner TEXT", "secureLink TEXT"},
        {"trafficBaselineConfigTable", ID, "packageName TEXT", "lineStatic TEXT", "level TEXT", "step TEXT"},
        {"phoneNumberTable", ID, "packageName TEXT"},
        {"notificationConfigTable", ID, "packageName TEXT", "canForbidden TEXT", "notificationCfg TEXT",
            "statusbarCfg TEXT", "lockscreenCfg TEXT", "headsubCfg TEXT", "isControlled TEXT"},
        {"unifiedPowerAppsConfigTable", ID, "packageName TEXT", "isShow TEXT", "isProtected TEXT"},
        {"smartAppsControlCloudTable", ID, "packageName TEXT", "isShow TEXT", "operation TEXT", "autoStart TEXT",
            "autoAwakedBy TEXT", "background TEXT"},
        {"policyFileCloudTableV2", ID, "packageName TEXT"},
    };

    /** The views the database may hold: those built in onCreate and the permission outer views. */
    private static final String[] VIEWS = {
        "networkOuterView", "vMessageSafe", "PermissionOuterView", "addviewOuterView",
        "sendNotificationOuterView", "notificationSignalOuterView", "getapplistOuterView",
    };

    private CloudDbTables() {
    }

    public static void createConcreteTables(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table[0]).append(" (");
            for (int i = 1; i < table.length; i++) {
                sql.append(i > 1 ? ", " : "").append(table[i]);
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    public static void dropCloudTables(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
    }

    public static void dropCloudViews(SQLiteDatabase db) {
        for (String view : VIEWS) {
            db.execSQL("DROP VIEW IF EXISTS " + view);
        }
    }
}
