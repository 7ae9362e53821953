/*
 * Serves a content provider over a SQLite traffic database plus three special URIs: background
 * traffic preferences, backup and restore of selected system settings, and network policy backup.
 * onCreate must run first. It gets the database helper from the subclass, keys each of its tables
 * by position, and registers each table's URI path under that same number, so a URI match code is
 * also the key into tableSpecs. Table operations turn the URI into a table name through that
 * mapping, run the SQL and notify observers of the URI when rows change. The special URIs are
 * tested by equality before any table lookup and never reach the table mapping.
 */
package com.hihonor.systemmanager.cyvemex.db.comm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.hihonor.library.backup.HsmContentProvider;
import com.hihonor.library.welberia.ValuePair;

import app.cyvemex.background.BackgroundTrafficHelper;
import app.cyvemex.backup.NetworkPolicyBackup;
import app.log.HwLog2;
import app.context2.SystemUtils;
import traffic.TableInfo;
import traffic.TrafficContract;
import traffic.TrafficDatabaseHelper;
import traffic.db.TrafficDbHelper;
import traffic.db.TrafficUidRegistry;
import welberia.WelbeRiaClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Subclasses supply the database helper and any extra table setup, while every provider entry
 * point is final here.
 */
public abstract class AbsDbProvider extends HsmContentProvider {
    private static final String TAG = "AbsDbProvider";

    /**
     * Set in onCreate; every table URI is registered under this authority, so a URI with any other
     * authority matches no table.
     */
    public String authority;

    /**
     * Shared registry singleton set in onCreate. While it is null, insert returns at once and
     * query skips its settings branch.
     */
    public TrafficUidRegistry settingsStore;

    /**
     * Built with -1 as the no-match code; table codes start at 0, so an unknown URI equals no key
     * of tableSpecs.
     */
    public UriMatcher uriMatcher;

    public TrafficDatabaseHelper databaseHelper;
    /**
     * Key i holds the i-th table of the helper, which is the same number the matcher returns for
     * that table's path.
     */
    public SparseArray<TrafficContract> tableSpecs;

    /**
     * Called once at the start of onCreate; the tables of the returned helper decide which URIs
     * are served.
     */
    public abstract TrafficDbHelper createTableSpecProvider();

    /**
     * Runs after tableSpecs is filled but before authority, settingsStore and uriMatcher are set,
     * so on the first onCreate it cannot use them.
     */
    public abstract void initTables();

    /**
     * Returns the setPreferences result for the background URI, 0 or 1 for the policy URI, -1
     * without a database, 0 if any statement throws SQLException, and otherwise the number of
     * value sets, counting sets that produced no statement. All statements share one transaction,
     * so after a failure none of them stays applied.
     */
    @Override
    public final int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] contentValuesArr) {
        if (BackgroundTrafficHelper.backgroundUri.equals(uri)) {
            return BackgroundTrafficHelper.setPreferences(contentValuesArr);
        }
        if (NetworkPolicyBackup.backupUri.equals(uri)) {
            Object restored = null;
            if (NetworkPolicyBackup.getPolicyManager() == null) {
                return 0;
            }
            if (contentValuesArr != null) {
                for (ContentValues contentValues : contentValuesArr) {
                    NetworkPolicyBackup.restorePolicy(contentValues);
                }
                restored = Unit.INSTANCE;
            }
            // Any non-null array gives 1, even an empty one; the number of restored entries is not
            // reported.
            return restored == null ? 0 : 1;
        }
        SQLiteDatabase database =
                this.databaseHelper != null ?
                        this.databaseHelper.getDatabase() : null;
        if (database == null) {
            return -1;
        }
        // A null table name or empty input leaves tableInfos empty, so the transaction runs
        // nothing and 0 is returned.
        String tableName = getTableName(uri);
        List<TableInfo> tableInfos = Collections.emptyList();
        if (!(tableName == null || contentValuesArr == null
                || contentValuesArr.length == 0)) {
            ArrayList newTableInfos = new ArrayList(contentValuesArr.length);
            for (ContentValues contentValues : contentValuesArr) {
                TableInfo tableInfo = new TableInfo();
                // Builds "INSERT INTO table(col,...) VALUES ( ?,...);" from the value keys
                String insertSql;
                if (contentValues == null) {
                    HwLog2.warnLog("InsertSqlUtils", "Can not create insert sql with values is null.");
                    insertSql = null;
                } else {
                    int size = contentValues.size();
                    if (size != 0) {
                        StringBuilder builder = new StringBuilder(256);
                        builder.append("INSERT INTO ");
                        builder.append(tableName);
                        builder.append("(");
                        int index = 0;
                        // For {a=1, b=x} on table t this builds "INSERT INTO t(a,b) VALUES (
                        // ?,?);" with one placeholder per key.
                        for (String key : contentValues.keySet()) {
                            if (index != 0) {
                                builder.append(",");
                            }
                            builder.append(key);
                            index++;
                        }
                        builder.append(") VALUES ( ");
                        for (int i = 0; i < size; i++) {
                            if (i != 0) {
                                builder.append(",");
                            }
                            builder.append("?");
                        }
                        insertSql = builder.append(");").toString();
                    } else {
                        HwLog2.warnLog("InsertSqlUtils", "Can not create insert sql with value size is null.");
                        insertSql = null;
                    }
                }
                // The SQL text goes into the tableName field and the bind values into columns; a
                // null statement is skipped when run but still counted in the result.
                tableInfo.tableName = insertSql;
                List<Object> args;
                if (contentValues == null) {
                    args = Collections.emptyList();
                } else {
                    ArrayList<Object> argList = new ArrayList<>(contentValues.size());
                    // Walks the same keySet as the column list, so argument i lines up with column
                    // i; each value is bound as its string form, so 1 becomes "1".
                    for (String key : contentValues.keySet()) {
                        argList.add(contentValues.getAsString(key));
                    }
                    args = argList;
                }
                tableInfo.columns = args;
                newTableInfos.add(tableInfo);
            }
            tableInfos = newTableInfos;
        }
        try {
            database.beginTransaction();
            for (TableInfo tableInfo : tableInfos) {
                List<Object> list = tableInfo.columns;
                Object[] bindArgs;
                if (list != null && !list.isEmpty()) {
                    bindArgs = list.toArray(new Object[0]);
                } else {
                    bindArgs = null;
                }
                if (!TextUtils.isEmpty(tableInfo.tableName)) {
                    if (bindArgs != null) {
                        database.execSQL(tableInfo.tableName, bindArgs);
                    } else {
                        database.execSQL(tableInfo.tableName);
                    }
                }
            }
            // Reached only when every statement succeeded; endTransaction in finally then commits,
            // while an exception skips this line and the finally rolls everything back.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            HwLog2.errorLog(TAG, "bulkInsert SQLException");
            return 0;
        } finally {
            database.endTransaction();
        }
        return tableInfos.size();
    }

    /**
     * Deletes from the table matched by the URI; an unmatched URI or a spec without a path deletes
     * nothing and returns 0. SparseArray keys are unique, so at most one pass of the loop matches.
     * Observers are notified only when at least one row was removed.
     */
    @Override
    public final int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int match = this.uriMatcher.match(uri);
        if (this.tableSpecs == null) {
            return 0;
        }
        int size = this.tableSpecs.size();
        int deletedRows = 0;
        for (int i = 0; i < size; i++) {
            if (match == this.tableSpecs.keyAt(i)) {
                String uriPath =
                        this.tableSpecs.valueAt(i).getUriPath();
                if (uriPath == null) {
                    HwLog2.warnLog(TAG, "delete with table is null.");
                } else {
                    deletedRows = databaseHelper.deleteRows(uriPath, selection, selectionArgs);
                }
            }
        }
        if (deletedRows > 0) {
            ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(uri, null);
            }
        }
        return deletedRows;
    }

    /**
     * Always null; no MIME type is reported for any URI.
     */
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Always returns the given URI, never one for a new row, so a caller learns neither the row id
     * nor whether the write happened. Null values or a registry not yet set skip all work.
     */
    @Override
    public final Uri insert(@NonNull Uri uri, ContentValues values) {
        if (values == null ||
                settingsStore == null) {
            return uri;
        }
        if (BackgroundTrafficHelper.backgroundUri.equals(uri)) {
            BackgroundTrafficHelper.setPreference(values);
            return uri;
        }
        // Restores one backed-up setting; a missing key or value, or a key outside the registry
        // list, is dropped with a warning.
        if (BackgroundTrafficHelper.settingsUri.equals(uri)) {
            String key = values.getAsString("key_backup_settings");
            Integer value = values.getAsInteger("value_backup_settings");
            if (key == null || value == null || !TrafficUidRegistry.uidNames.contains(key)) {
                HwLog2.warnLog("SettingsValueHelper", "Skip recovery of unsupported setting.");
                return uri;
            }
            // This key is written to the secure settings table and every other supported key to
            // the system table, the same split query uses when reading.
            if (key.equals("lock_screen_show_notifications")) {
                ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
                if (contentResolver != null) {
                    Settings.Secure.putInt(contentResolver, key, value);
                }
            } else {
                ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
                if (contentResolver != null) {
                    Settings.System.putInt(contentResolver, key, value);
                }
            }
            HwLog2.infoLog("SettingsValueHelper",
                    "The key " + key + " is recovery complete. the value is " + value);
            return uri;
        }
        // Restoring needs the policy manager; without it the values are dropped with no log entry.
        if (NetworkPolicyBackup.backupUri.equals(uri)) {
            if (NetworkPolicyBackup.getPolicyManager() != null) {
                NetworkPolicyBackup.restorePolicy(values);
            }
            return uri;
        }
        int match = uriMatcher.match(uri);
        if (tableSpecs == null) {
            return uri;
        }
        int size = tableSpecs.size();
        for (int i = 0; i < size; i++) {
            if (match == tableSpecs.keyAt(i)) {
                String uriPath = tableSpecs.valueAt(i).getUriPath();
                if (uriPath != null) {
                    TrafficDatabaseHelper helper = databaseHelper;
                    tableSpecs.valueAt(i).isOnConflictReplace();
                    helper.getDatabase();
                    SQLiteDatabase database = helper.database;
                    if (database == null) {
                        HwLog2.warnLog("DatabaseHelper", "Can not operate the database.");
                    } else {
                        // "id" is the null-column hack, which lets an empty ContentValues still
                        // insert a row; a result of -1 means the insert failed, and then nothing
                        // is notified.
                        if (database.insert(uriPath, "id", values) != -1) {
                            ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
                            if (contentResolver != null) {
                                contentResolver.notifyChange(uri, null);
                            }
                        }
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Returns the path of the matched table spec, which also serves as the SQL table name; null
     * for an unmatched URI or before onCreate has filled tableSpecs.
     */
    public final String getTableName(Uri uri) {
        int match = uriMatcher.match(uri);
        String tableName = null;
        if (tableSpecs == null) {
            return null;
        }
        int size = tableSpecs.size();
        for (int i = 0; i < size; i++) {
            if (match == this.tableSpecs.keyAt(i)) {
                tableName = tableSpecs.valueAt(i).getUriPath();
            }
        }
        return tableName;
    }

    /**
     * Order matters: tableSpecs must exist before initTables and before the matcher loop, and each
     * matcher code i is the same i used as the SparseArray key.
     */
    @Override
    public final boolean onCreate() {
        databaseHelper = createTableSpecProvider();
        SparseArray<TrafficContract> specs = new SparseArray<>();
        // Copies the helper's table array, so later changes to that array cannot shift the
        // number-to-table mapping.
        TrafficContract[] tables = databaseHelper.tables.clone();
        for (int i = 0; i < tables.length; i++) {
            specs.put(i, tables[i]);
        }
        tableSpecs = specs;
        initTables();
        authority = "com.hihonor.systemmanager.cyvemex.db.traffic.TrafficDBProvider";
        // The registry and its key list are created only once under the lock, so a second
        // provider's onCreate reuses them instead of adding the keys twice.
        synchronized (TrafficUidRegistry.lock) {
            if (TrafficUidRegistry.instance == null) {
                TrafficUidRegistry.instance = new TrafficUidRegistry();
                ArrayList<String> keys = TrafficUidRegistry.uidNames;
                keys.add("unlock_screen_notify");
                keys.add("traffic_switch");
                keys.add("space_clean");
                keys.add("cloud_maintenance");
                keys.add("statusbar_pure_mode");
                keys.add("lock_screen_show_notifications");
                keys.add("lockscreen_notification_style");
                keys.add("show_network_speed_enabled");
                keys.add("hn_status_bar_operators");
                keys.add("notification_way_switch");
            }
        }
        settingsStore = TrafficUidRegistry.instance;
        uriMatcher = new UriMatcher(-1);
        int size = tableSpecs.size();
        for (int i = 0; i < size; i++) {
            uriMatcher.addURI(authority,
                    tableSpecs.get(i).getUriPath(), i);
        }
        return true;
    }

    /**
     * Checks the three special URIs first, then queries the matched table; an unmatched URI gives
     * null.
     */
    @Override
    public final Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (BackgroundTrafficHelper.backgroundUri.equals(uri)) {
            return BackgroundTrafficHelper.getBackgroundTrafficInfo();
        }
        // While the registry is null, the settings URI falls through to the table lookup, where it
        // normally matches nothing.
        if (BackgroundTrafficHelper.settingsUri.equals(uri) &&
                settingsStore != null) {
            Context context = SystemUtils.appContext;
            ArrayList<String> keys = TrafficUidRegistry.uidNames;
            ArrayList<ValuePair> pairs = new ArrayList<>(keys.size());
            for (String key : keys) {
                // Uses the same secure and system split as insert; a missing setting reads as 2
                // for the secure key and 0 for the others.
                if (key.equals("lock_screen_show_notifications")) {
                    int value = Settings.Secure.getInt(context.getContentResolver(), key, 2);
                    pairs.add(new ValuePair(key, value));
                } else {
                    int value = Settings.System.getInt(context.getContentResolver(), key, 0);
                    pairs.add(new ValuePair(key, value));
                }
            }
            // The rows come from the keys the client hands back, not from the registry list, and
            // each row holds a key with its integer value.
            ContentValues values = WelbeRiaClient.getBulkValues(context, pairs);
            Set<String> settingKeys = values.keySet();
            MatrixCursor matrixCursor = null;
            if (settingKeys != null) {
                String[] columns = {"key_backup_settings", "value_backup_settings"};
                matrixCursor = new MatrixCursor(columns);
                for (String key : settingKeys) {
                    matrixCursor.addRow(new Object[]{key, values.getAsInteger(key)});
                }
            }
            return matrixCursor;
        }
        if (NetworkPolicyBackup.backupUri.equals(uri)) {
            HwLog2.infoLog(TAG, "backup network policy.");
            ContentValues values;
            // With no policy manager or no policy file, the cursor is built from an empty
            // ContentValues.
            if (NetworkPolicyBackup.getPolicyManager() == null) {
                values = new ContentValues();
            } else {
                values = new ContentValues();
                File policyFile = new File("data/system/hwnetpolicy.xml");
                File file = null;
                if (policyFile.exists()) {
                    file = policyFile;
                }
                if (file != null) {
                    String path = file.getPath();
                    NetworkPolicyBackup.fillPolicyValues(SystemUtils.readFile(path), values);
                } else {
                    HwLog2.warnLog("HwNetworkAccessBackup", "policy file is not exists.");
                }
            }
            return SystemUtils.getPreferenceCursor(values);
        }
        String tableName = getTableName(uri);
        if (tableName == null) {
            return null;
        }
        // isEmpty is true when the distinct parameter is missing or blank; any other value, even
        // "false", turns DISTINCT on. For "?distinct=1&limit=10" the query is distinct and limited
        // by the raw string "10".
        boolean isEmpty =
                TextUtils.isEmpty(
                        uri.getQueryParameter("distinct"));
        String queryParameter = uri.getQueryParameter("limit");
        if (databaseHelper != null) {
            databaseHelper.getDatabase();
            SQLiteDatabase database = databaseHelper.database;
            if (database == null) {
                HwLog2.warnLog("DatabaseHelper", "Query failed with table = " + tableName + ", selection = " + selection);
            } else {
                cursor = database.query(!isEmpty, tableName, projection, selection, selectionArgs, null, null, sortOrder, queryParameter);
            }
        }
        // The notification URI lets this cursor observe the notifyChange calls that insert, update
        // and delete make on the same URI.
        if (cursor != null) {
            ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
            if (contentResolver != null) {
                cursor.setNotificationUri(contentResolver, uri);
            }
        }
        return cursor;
    }

    /**
     * Updates rows of the matched table; null values or an unmatched URI give 0, and observers are
     * notified only when at least one row changed.
     */
    @Override
    public final int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int updatedRows = 0;
        if (contentValues == null) {
            return 0;
        }
        String tableName = getTableName(uri);
        if (tableName == null) {
            HwLog2.warnLog(TAG, "update with table is null.");
        } else {
            databaseHelper.getDatabase();
            SQLiteDatabase database = databaseHelper.database;
            if (database == null) {
                HwLog2.warnLog("DatabaseHelper", "Update failed with table = " + tableName + " selection = " + selection);
            } else {
                updatedRows = database.update(tableName, contentValues, selection, selectionArgs);
            }
        }
        if (updatedRows > 0) {
            ContentResolver contentResolver = SystemUtils.appContext.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(uri, null);
            }
        }
        return updatedRows;
    }
}
