/*
 * Keeps a SQLite database of apps flagged as malicious in a per-user directory outside the app's
 * own data folder. A nested context wrapper sends every database open to that directory and
 * creates the file on demand. The helper passes the wrapper to its base class with schema version
 * 5, and supplies that class with the table definition and the create, downgrade and upgrade
 * hooks. The upgrade walks each version step in order, then rebuilds path ids and restrict status
 * for any database older than 5. After a restore, rows of apps that are still installed are copied
 * from a backup table into the main table and their controls are applied again.
 */
package antivirus.malicious;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import appinfo.AppInfoHelper;
import app.brain.util.BrainUtils;
import app.db.TableSchema;
import app.dispatch2.ActionDispatcher;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.risk.MaliciousControlBehavior;
import app.feature.store.BaseDbHelper;
import app.feature.store.FeatureView;
import app.user2.UserHandleUtils;

import com.hihonor.securitycenter.antivirus.ConfigDataProcessor;
import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.db.VirusAppsManager;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessPathIdUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class MaliciousDbHelper2 extends BaseDbHelper {
    /**
     * Set once per process when the class loads. It ends in a slash because the database file name
     * is appended to it directly.
     */
    public static final String DB_DIR_PATH;

    static {
        StringBuffer stringBuffer = new StringBuffer(Environment.getDataDirectory().getPath());
        stringBuffer.append("/misc/");
        stringBuffer.append("user/");
        UserHandle userHandle = UserHandleUtils.currentUserHandle;
        // Turns the calling uid into a user id by dividing by Android's per-user uid range of
        // 100000. Uid 10050 gives user 0 and uid 1010123 gives user 10, so with the usual data
        // directory the path becomes /data/misc/user/10/hsm/databases/.
        stringBuffer.append(Process.myUid() / 100000);
        stringBuffer.append("/hsm/");
        stringBuffer.append("databases/");
        DB_DIR_PATH = stringBuffer.toString();
    }

    /**
     * Places the database files under the per-user misc directory.
     */
    public static final class DatabaseContextWrapper extends ContextWrapper {
        public DatabaseContextWrapper(Context context) {
            super(context);
        }

        /**
         * Opens whatever file getDatabasePath resolves for the name. The mode, cursor factory and
         * error handler are not passed on, so the platform defaults apply.
         */
        @Override
        public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
            HwLog2.debugLog("MonitorDBHelper", "openOrCreateDatabase name.");
            File databasePath = getDatabasePath(name);
            return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        }

        /**
         * Ignores the context's default location and resolves the name against DB_DIR_PATH. It
         * creates the directory and an empty file when they are missing, and SQLite treats an
         * empty file as a new database.
         */
        @Override
        public final File getDatabasePath(String name) {
            File file = new File(MaliciousDbHelper2.DB_DIR_PATH);
            if (!file.exists()) {
                HwLog2.debugLog("MonitorDBHelper", "getDatabasePath need create dir.");
                // A failure to create the directory is only logged. The file creation below then
                // fails and the open with it.
                HwLog2.errorLog("MonitorDBHelper", file.mkdirs() ? "getDatabasePath: DB path is newly created" : "getDatabasePath: Fail to make dirs, name.");
            }
            File databaseFile = new File(MaliciousDbHelper2.DB_DIR_PATH + name);
            // An existing file is returned unchanged, whatever its contents.
            if (databaseFile.exists()) {
                HwLog2.debugLog("MonitorDBHelper", "getDatabasePath: DB exists ,name.");
            } else {
                boolean created = false;
                try {
                    created = databaseFile.createNewFile();
                    HwLog2.debugLog("MonitorDBHelper", "getDatabasePath() create success : " + created);
                } catch (IOException e) {
                    HwLog2.errorLog("MonitorDBHelper", LogUtil.newBuilder("getDatabasePath: Exception: ").append(e.getMessage()).toString());
                }
                // When the file could not be created, the open fails with an SQLiteException,
                // which the helper's callers catch.
                if (!created) {
                    throw new SQLiteCantOpenDatabaseException("getDatabasePath: database file unavailable");
                }
            }
            return databaseFile;
        }
    }

    /**
     * The application context is wrapped, so the base helper opens "malicious.db" through the
     * wrapper above. Version 5 matches the last upgrade step, case 4, which moves a database from
     * version 4 to 5.
     */
    public MaliciousDbHelper2(Context context) {
        super(new DatabaseContextWrapper(context.getApplicationContext()), "malicious.db", null, 5);
        HwLog2.debugLog("MonitorDBHelper", "create MonitorDBHelper ");
    }

    /**
     * This database defines no views, so each call returns a new empty list.
     */
    @Override
    public final List<FeatureView> getFeatureViews() {
        return new ArrayList(0);
    }

    @Override
    public final void onCreate(@NonNull SQLiteDatabase database) {
        // The base create step runs first, so rows are only copied after it has finished.
        super.onCreate(database);
        HwLog2.infoLog("MonitorDBHelper", LogUtil.newBuilder("firstCreated database db.getVersion: ").append(database.getVersion()).toString());
        // Only when abroad, entries from the virus list are collected into contentValuesList and then
        // written into the newly created database.
        if (AntiVirusTools.isAbroad()) {
            HwLog2.infoLog("MonitorDBHelper", "move data to new db when is abroad");
            MaliDbUpdateManager instance = MaliDbUpdateManager.getInstance();
            ArrayList contentValuesList = new ArrayList(16);
            List virusList = VirusAppsManager.getInstance().getVirusList();
            // Each virus list entry is handed to an ActionDispatcher built with the update manager
            // and contentValuesList. When the virus list is empty, no rows are produced.
            virusList.forEach(new ActionDispatcher(14, instance, contentValuesList));
            StringBuffer stringBuffer = new StringBuffer(128);
            stringBuffer.append("maliciousInfoList： ");
            stringBuffer.append(virusList.size());
            stringBuffer.append(" contentValuesList: ");
            stringBuffer.append(contentValuesList.size());
            // Logs both counts, so a gap between virus entries and produced rows is visible in the
            // log.
            HwLog2.errorLog("MaliDbUpdateManager", stringBuffer.toString());
            // Each collected row is dispatched together with this helper and the database passed
            // to onCreate.
            contentValuesList.forEach(new ActionDispatcher(16, this, database));
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only logs the versions. Tables and data are left exactly as the newer version wrote
        // them.
        HwLog2.errorLog("MonitorDBHelper", "onDowngrade ignore" + oldVersion + ", " + newVersion);
    }

    @Override
    public final void createConcreteViews(SQLiteDatabase db) {
    }

    @Override
    public final void createConcreteTables(SQLiteDatabase db) {
        // Creates each table in the list, which holds only mali_app_info, and then that table's
        // index. The index columns come from the same MaliAppInfoTable instance that defined the
        // table.
        ArrayList<TableSchema> tables = new ArrayList(2);
        MaliAppInfoTable maliAppInfoTable = new MaliAppInfoTable();
        tables.add(maliAppInfoTable);
        for (TableSchema tableSchema : tables) {
            BrainUtils.createTable(db, tableSchema.getTableName(), tableSchema.getColumnDefines());
        }
        BrainUtils.createIndex(db, "mali_app_info", maliAppInfoTable.getIndexCols());
        HwLog2.infoLog("MonitorDBHelper", "createConcreteTables: tables size is " + tables.size());
    }

    @Override
    public final void dropConcreteViews(SQLiteDatabase db) {
    }

    @Override
    public final void dropConcreteTables(SQLiteDatabase db) {
        // Drops the same table list that createConcreteTables builds. The backup table
        // mali_app_info_tmpbak is not part of it.
        ArrayList<TableSchema> tables = new ArrayList(2);
        tables.add(new MaliAppInfoTable());
        for (TableSchema tableSchema : tables) {
            BrainUtils.dropTable(db, tableSchema.getTableName());
        }
    }

    /**
     * Restores the rows of still installed apps from the backup table, reapplies their controls
     * and drops the backup table.
     */
    public final void onRecoverComplete(@NonNull SQLiteDatabase database) {
        // Rows to restore are collected first and applied only after the cursor is closed.
        ArrayList<ContentValues> recoverList = new ArrayList<>();
        // Reads every row and column of the backup table. The try block closes the cursor on every
        // path, including the exception path.
        try (Cursor queryComm = queryComm("mali_app_info_tmpbak", null, null, null)) {
            if (queryComm == null) {
                HwLog2.warnLog("MonitorDBHelper", "getNeedRecoverContentValues: cursor is null");
            } else {
                while (queryComm.moveToNext()) {
                    String appId = queryComm.getString(queryComm.getColumnIndex("app_id"));
                    // The installed package list is fetched again for each row. When it is empty,
                    // no row is restored.
                    ArrayList installedPackages = AppInfoHelper.getInstalledPackages();
                    if (!installedPackages.isEmpty() && installedPackages.contains(appId)) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("app_id", appId);
                        contentValues.put("report_source", queryComm.getString(queryComm.getColumnIndex("report_source")));
                        contentValues.put("risk_level", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("risk_level"))));
                        contentValues.put("category", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("category"))));
                        contentValues.put("restrict_status", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("restrict_status"))));
                        contentValues.put("danger_level", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("danger_level"))));
                        contentValues.put("network_status", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("network_status"))));
                        contentValues.put("privacy_status", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("privacy_status"))));
                        contentValues.put("behavior_status", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("behavior_status"))));
                        contentValues.put("notification_status", Integer.valueOf(queryComm.getInt(queryComm.getColumnIndex("notification_status"))));
                        contentValues.put("path_id", queryComm.getString(queryComm.getColumnIndex("path_id")));
                        recoverList.add(contentValues);
                    } else {
                        HwLog2.debugLog("MonitorDBHelper", "isAppInstalled: pkgName = " + appId + " is not installed");
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            // A failed read returns before anything is written or dropped, so the backup table
            // stays in place.
            HwLog2.errorLog("MonitorDBHelper", "onRecoverComplete : query back data error");
            return;
        }
        // An empty list still yields an empty array, so the loop below simply does nothing.
        ContentValues[] contentValuesArr = recoverList.toArray(new ContentValues[0]);
        if (contentValuesArr == null) {
            HwLog.error("MaliciousTools", "processControl: values is null");
        } else {
            for (ContentValues values : contentValuesArr) {
                if (values != null) {
                    String appId = values.getAsString("app_id");
                    // Controls are applied before the rows are written back. A stored status of 1
                    // enables network listing, behavior control and notification mode, and any
                    // other value disables them.
                    MaliciousControlBehavior.notifyNetAppList(appId, values.getAsInteger("network_status").intValue() == 1);
                    MaliciousControlBehavior.applyBehaviorControl(appId, values.getAsInteger("privacy_status").intValue() == 1);
                    MaliciousControlBehavior.setNotificationMode(appId, values.getAsInteger("notification_status").intValue() == 1);
                    // The stored path id is passed on as read, including null when the backup row
                    // had none.
                    PathIdProcessor.getInstance().processPathId(appId, values.getAsString("path_id"));
                }
            }
        }
        // Runs even when nothing was read, for example on a null cursor. The backup table is
        // then dropped anyway, so rows of uninstalled apps and unread rows are lost.
        bulkReplaceComm("mali_app_info", contentValuesArr);
        // Dropped only after the rows are written, so the backup stays until the restore has been
        // attempted.
        BrainUtils.dropTable(database, "mali_app_info_tmpbak");
    }

    @Override
    public final void concreteOnUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Runs one step per version, from oldVersion up to newVersion minus one, where case N
        // moves the schema from N to N+1. For oldVersion 2 and newVersion 5, cases 2, 3 and 4 run
        // in that order. Versions below 2 hit the default branch, which only logs. Each step
        // catches its own SQL errors, so a failed step is logged and the later steps still run.
        HwLog2.infoLog("MonitorDBHelper", "concreteOnUpgrade: oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        if (newVersion > oldVersion) {
            if (oldVersion < newVersion && database != null) {
                for (int version = oldVersion; version < newVersion; version++) {
                    switch (version) {
                        case 2:
                            MaliDbUpdateManager.getInstance();
                            try {
                                // Each column-adding statement is given to a DbActionConsumer for
                                // this database. The index receives a copy of INDEX_COLUMNS, so
                                // the static array itself is never handed out.
                                MaliDbUpdateManager.buildAddColumnSqls().forEach(new DbActionConsumer(database, 1));
                                BrainUtils.createIndex(database, "mali_app_info", MaliAppInfoTable.INDEX_COLUMNS.clone());
                            } catch (SQLiteException e) {
                                HwLog2.errorLog("MaliDbUpdateManager", "updateDbFromVersion2To3: sqlite exception");
                            }
                            // Kept in its own try block, so data migration and danger levels are
                            // still attempted when adding the columns or the index failed.
                            try {
                                MaliDbUpdateManager.migrateFromBehavior(database);
                                MaliDbUpdateManager.updateDangerLevels(database);
                            } catch (SQLiteException e) {
                                HwLog2.errorLog("MaliDbUpdateManager", "updateDbFromVersion2To3: sqlite exception");
                            }
                            break;
                        case 3:
                            MaliDbUpdateManager.getInstance();
                            HwLog2.infoLog("MaliDbUpdateManager", "updateDbFromVersion3To4: start upgrade");
                            try {
                                // If the column already exists, the ALTER fails and is only
                                // logged. The updates below still run.
                                database.execSQL("ALTER TABLE mali_app_info ADD COLUMN notification_status INTEGER DEFAULT 0");
                            } catch (SQLException e) {
                                HwLog2.errorLog("MaliDbUpdateManager", "updateDbFromVersion3To4: sqlite exception");
                            }
                            try {
                                // Rows with danger level 2 or 3 get notifications switched on.
                                // Restrict status is then recomputed. Level 3 is unrestricted only
                                // when network, privacy and behavior status are all 1, while level
                                // 2 depends on behavior status alone. Other levels keep their
                                // value. A failing statement skips all the statements after it.
                                Locale locale = Locale.ROOT;
                                String notifySql = String.format(locale, "update %1$s set %2$s where %3$s", "mali_app_info",
                                        "notification_status=1", "danger_level=3 or danger_level=2");
                                String highAllowSql = String.format(locale, "update %1$s set %2$s where %3$s",
                                        "mali_app_info", "restrict_status=0",
                                        "danger_level=3 and network_status=1 and privacy_status=1 and behavior_status=1");
                                String highRestrictSql = String.format(locale, "update %1$s set %2$s where %3$s",
                                        "mali_app_info", "restrict_status=1",
                                        "danger_level=3 and  (network_status=0 or privacy_status=0 or behavior_status=0 )");
                                String mediumAllowSql = String.format(locale, "update %1$s set %2$s where %3$s",
                                        "mali_app_info", "restrict_status=0",
                                        "danger_level=2 and behavior_status=1");
                                String mediumRestrictSql = String.format(locale, "update %1$s set %2$s where %3$s",
                                        "mali_app_info", "restrict_status=1",
                                        "danger_level=2 and behavior_status=0");
                                database.execSQL(notifySql);
                                database.execSQL(highAllowSql);
                                database.execSQL(highRestrictSql);
                                database.execSQL(mediumAllowSql);
                                database.execSQL(mediumRestrictSql);
                            } catch (SQLException e) {
                                HwLog2.errorLog("MaliDbUpdateManager", "updateDataFromVersion3To4 catch db exception");
                            }
                            break;
                        case 4:
                            MaliDbUpdateManager.getInstance();
                            HwLog2.infoLog("MaliDbUpdateManager", "updateDbFromVersion4To5: start upgrade");
                            try {
                                // As in version 3, an existing column makes the ALTER fail with
                                // only a log entry.
                                database.execSQL("ALTER TABLE mali_app_info ADD COLUMN path_id TEXT");
                            } catch (SQLException e) {
                                HwLog2.errorLog("MaliDbUpdateManager", "updateTableFromVersion4To5: sqlite exception");
                            }
                            // Builds the index only when the upgrade starts at version 4. An
                            // upgrade starting at 2 has already built it in case 2.
                            if (oldVersion == 4) {
                                BrainUtils.createIndex(database, "mali_app_info", MaliAppInfoTable.INDEX_COLUMNS.clone());
                            }
                            break;
                        default:
                            HwLog2.errorLog("MonitorDBHelper", "upgradeDatabase: failed, oldVersion" + oldVersion + ", new version" + newVersion);
                            break;
                    }
                }
            }
            MaliDbUpdateManager.getInstance();
            // Runs after all the steps, for any database upgraded from version 4 or lower, since
            // newVersion is already known to be greater here. The path id status is marked as
            // updating before the rows are rewritten.
            if (database != null && oldVersion <= 4) {
                ProcessPathIdUtils.setDbStatusUpdating();
                ArrayList<ContentValues> rows = new ArrayList<>();
                try {
                    // Reads every row of the main table, including the columns that the steps
                    // above may just have added.
                    Cursor cursor = database.query("mali_app_info", null, null, null, null, null, null);
                    try {
                        while (cursor != null) {
                            if (!cursor.moveToNext()) {
                                break;
                            }
                            String appId = cursor.getString(cursor.getColumnIndex("app_id"));
                            int riskLevel = cursor.getInt(cursor.getColumnIndex("risk_level"));
                            int dangerLevel = cursor.getInt(cursor.getColumnIndex("danger_level"));
                            // A configured path id for this app and risk level wins when it is
                            // present and not empty. Otherwise the default for the row's danger
                            // level is used.
                            Optional<Pair<String, String>> pathIdAndLevel = ConfigDataProcessor.getInstance().getPathIdAndLevel(appId, riskLevel);
                            String defaultPathId = ProcessPathIdUtils.getDefaultPathId(dangerLevel);
                            if (pathIdAndLevel.isPresent() && !TextUtils.isEmpty(pathIdAndLevel.get().first)) {
                                defaultPathId = pathIdAndLevel.get().first;
                            }
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("app_id", appId);
                            contentValues.put("path_id", defaultPathId);
                            HashSet<String> convertToPathIdSet = ProcessPathIdUtils.convertToPathIdSet(defaultPathId);
                            // Stays 1 only while every status tied to one of the app's path ids is 1.
                            int allEnabled = 1;
                            int networkStatus = cursor.getInt(cursor.getColumnIndex("network_status"));
                            int privacyStatus = cursor.getInt(cursor.getColumnIndex("privacy_status"));
                            int behaviorStatus = cursor.getInt(cursor.getColumnIndex("behavior_status"));
                            int notificationStatus = cursor.getInt(cursor.getColumnIndex("notification_status"));
                            // Each path id of the app narrows allEnabled through the status column
                            // it is tied to.
                            Iterator<String> it = convertToPathIdSet.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                String pathId = it.next();
                                int pathIdIndex;
                                // Maps each path id to the status it depends on: 2300001 to
                                // privacy, 2300002 to network, 2300003 to behavior and 2300004 to
                                // notification. Any other id leaves allEnabled unchanged.
                                switch (pathId) {
                                    case "2300001":
                                        pathIdIndex = 0;
                                        break;
                                    case "2300002":
                                        pathIdIndex = 1;
                                        break;
                                    case "2300003":
                                        pathIdIndex = 2;
                                        break;
                                    case "2300004":
                                        pathIdIndex = 3;
                                        break;
                                    default:
                                        pathIdIndex = -1;
                                        break;
                                }
                                if (pathIdIndex != 0) {
                                    if (pathIdIndex != 1) {
                                        if (pathIdIndex != 2) {
                                            if (pathIdIndex == 3) {
                                                allEnabled &= notificationStatus;
                                            }
                                        } else {
                                            allEnabled &= behaviorStatus;
                                        }
                                    } else {
                                        allEnabled &= networkStatus;
                                    }
                                } else {
                                    allEnabled &= privacyStatus;
                                }
                            }
                            ContentValues restrictValues = new ContentValues();
                            // For example, path ids {2300002, 2300003} with network 1 and behavior
                            // 0 give 1 & 1 & 0 = 0, so restrict_status becomes 1. An empty set, or
                            // one made only of unknown ids, leaves the value at 1, so the app
                            // stays unrestricted.
                            restrictValues.put("restrict_status", Integer.valueOf(allEnabled == 1 ? 0 : 1));
                            contentValues.putAll(restrictValues);
                            rows.add(contentValues);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Throwable thrown) {
                        // Closes the cursor on failure and rethrows. An error raised while closing
                        // is attached to the original as suppressed.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                thrown.addSuppressed(closeError);
                            }
                        }
                        throw thrown;
                    }
                } catch (SQLiteException | IllegalArgumentException e) {
                    // Rows collected before a read error are kept and are still written below.
                    HwLog2.errorLog("MaliDbUpdateManager", "updatePathId: occur exception");
                }
                // Each row rewrites only path_id and restrict_status for its app_id. A failed
                // update is logged, and processPathId still runs with the new path id, so the
                // processor and the table can then differ.
                Iterator<ContentValues> iterator = rows.iterator();
                while (iterator.hasNext()) {
                    ContentValues row = iterator.next();
                    String appId = row.getAsString("app_id");
                    try {
                        database.update("mali_app_info", row, "app_id = ? ", new String[]{appId});
                    } catch (SQLException e) {
                        HwLog2.errorLog("MaliDbUpdateManager", "updateData catch db exception");
                    } catch (Exception e) {
                        HwLog2.errorLog("MaliDbUpdateManager", "updateData catch exception");
                    }
                    String pathId = row.getAsString("path_id");
                    PathIdProcessor.getInstance().processPathId(appId, pathId);
                }
            }
        }
    }
}
