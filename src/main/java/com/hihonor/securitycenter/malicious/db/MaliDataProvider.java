/*
 * Exposes one malicious-app table through a content provider with two URI routes: the plain route
 * reads and writes the main table, while the backup route sends inserts to a temporary table and
 * counts how many rows were written or rejected. Queries on either route read the main table.
 * Restore runs in order: onRecoverStart creates the temporary table only when the old version is
 * 5, backup-route inserts then fill it, and onRecoverComplete passes the writable database to the
 * helper. All storage goes through the helper built in onCreate.
 */
package com.hihonor.securitycenter.malicious.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import antivirus.malicious.MaliAppInfoTable;
import antivirus.malicious.MaliciousDbHelper2;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.log2.Logger2;

import com.hihonor.library.backup.HsmContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaliDataProvider extends HsmContentProvider {
    private static final int CODE_MALI = 0;

    private static final int CODE_MALI_BACK_UP = 1;

    private static final int VAL_0 = 0;

    private static final String TEMP_BACKUP_TABLE = "mali_app_info_tmpbak";

    private static final String MALI_TABLE = "mali_app_info";

    private static final String TAG = "MaliProvider";

    private static final String URI_MALI_BACK_UP = "mali_app_back_up";

    private static final String URI_MALI = "mali_app_info";

    private static final String AUTHORITY = "com.hihonor.systemmanager.MaliDataProvider";

    private static final int OLD_VERSION = 5;

    private static final String COUNT = "query: Cursor count: ";

    /**
     * Built with -1, so any URI not registered below matches -1 and falls through every branch in
     * the methods that follow.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    public MaliciousDbHelper2 dbHelper;

    /**
     * Rows written to and rejected by the backup table while a restore runs.
     */
    private int insertSuccessCount = 0;

    private int insertFailedCount = 0;

    private void onBackupInsertSuccess() {
        insertSuccessCount++;
    }

    private void onBackupInsertFailed() {
        insertFailedCount++;
    }

    static {
        // Registers code 0 for the main path and code 1 for the backup path under one authority.
        uriMatcher.addURI(AUTHORITY, URI_MALI, CODE_MALI);
        uriMatcher.addURI(AUTHORITY, URI_MALI_BACK_UP, CODE_MALI_BACK_UP);
    }

    @Override
    public final boolean onCreate() {
        dbHelper = new MaliciousDbHelper2(getContext());
        return true;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("delete: ");
        stringBuilder.append(selection);
        Logger2.logDebug(TAG, stringBuilder.toString());
        int ret = VAL_0;
        // Only the main route can delete; the backup route and unknown URIs return 0 and touch no
        // rows.
        if (uriMatcher.match(uri) != CODE_MALI) {
            Logger2.logWarning(TAG, "delete: Invalid uri.");
            return ret;
        }
        return dbHelper.deleteComm(MALI_TABLE, selection, selectionArgs);
    }

    /**
     * update
     *
     * @param uri uri
     * @param values values
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @return int
     */
    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        int ret = VAL_0;
        // As in delete, only the main route can update; other URIs return 0.
        if (uriMatcher.match(uri) != CODE_MALI) {
            Logger2.logWarning(TAG, "delete: Invalid uri.");
            return ret;
        }

        return dbHelper.updateCommon(MALI_TABLE, values, selection, selectionArgs);
    }

    /**
     * insert
     *
     * @param uri uri
     * @param values values
     * @return Uri
     */
    @Override
    @Nullable
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            Logger2.logError(TAG, "insert: Values is null.");
            return null;
        }
        Uri addUri = uri;
        if (dbHelper == null) {
            return null;
        }
        // Stays -1 for an unmatched URI, so such a call returns the request URI unchanged rather
        // than null.
        long insertId = -1;
        int matchCode = uriMatcher.match(uri);
        if (matchCode != CODE_MALI_BACK_UP) {
            if (matchCode == CODE_MALI) {
                insertId = dbHelper.insertComm(MALI_TABLE, values);
            }
        } else {
            Logger2.logDebug(TAG, "insert: insert back up start");
            insertId = dbHelper.insertComm(TEMP_BACKUP_TABLE, values);
            // Only an id above 0 counts as a success; an id of 0 counts as a failure yet is still
            // appended below, since that check only rejects -1.
            if (insertId > 0) {
                onBackupInsertSuccess();
            } else {
                onBackupInsertFailed();
            }
        }

        if (insertId != -1) {
            // Construct a uri with an insert ID.
            addUri = Uri.withAppendedPath(addUri, String.valueOf(insertId));
        } else {
            Logger2.logWarning(TAG, "insert: Insert failed!");
        }

        // On failure this is the request URI itself, not null.
        return addUri;
    }

    @Override
    public final int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        int matchCode = uriMatcher.match(uri);
        if (matchCode == CODE_MALI_BACK_UP) {
            Logger2.logDebug(TAG, "bulkInsert: insert back up start");
            int successCount = dbHelper.bulkInsertComm(TEMP_BACKUP_TABLE, values);
            insertSuccessCount = insertSuccessCount + successCount;
            // The helper reports only successes, so failures are derived: 10 values with 8 written
            // adds 8 to the success count and 2 to the failed count.
            int failedCount = values.length - successCount;
            insertFailedCount = insertFailedCount +failedCount;
            return successCount;
        } else if (matchCode == CODE_MALI) {
            return dbHelper.bulkInsertComm(MALI_TABLE, values);
        }
        // URIs matching neither route are left to the base class.
        return super.bulkInsert(uri, values);
    }

    /**
     * 查询
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return Cursor
     */
    @Override
    @Nullable
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (dbHelper == null) {
            return null;
        }

        Cursor cursor = null;
        int matchCode = uriMatcher.match(uri);
        // Both routes read the main table; the temporary backup table is never queried here, and
        // an unmatched URI yields a null cursor.
        if (matchCode == CODE_MALI || matchCode == CODE_MALI_BACK_UP) {
            cursor = dbHelper.queryComm(MALI_TABLE, projection, selection, selectionArgs);
        }

        StringBuilder builder = new StringBuilder();
        if (cursor != null) {
            builder.append(COUNT).append(cursor.getCount());
            Logger2.logDebug(TAG, builder.toString());
        }

        return cursor;
    }

    @Override
    public final boolean canRecoverDb(int oldVersion) {
        Logger2.logInfo(TAG, "canRecoverDb");
        // Recovery is allowed for every old version; the version is only checked in
        // onRecoverStart.
        return true;
    }

    @Override
    public final boolean onRecoverStart(int oldVersion) {
        Logger2.logDebug(TAG, "onRecoverStart");
        // The field is held in a local typed as SQLiteOpenHelper, so only the standard open-helper
        // calls are used on it here.
        SQLiteOpenHelper dbHelper = this.dbHelper;
        if (dbHelper == null) {
            Logger2.logWarning(TAG, "onRecoverStart: onCreate() is never called before");
            return false;
        }
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database == null) {
                Logger2.logWarning(TAG, "onRecoverStart: Fail to get getWritableDatabase");
                return false;
            }

            // Only the expected schema version gets a temporary backup table
            if (oldVersion != OLD_VERSION) {
                // Any other version only logs and still returns true, so recovery goes on without
                // creating the temporary table.
                HwLog2.warnLog("MonitorDBHelper", "onRecoverStart: oldVersion is invalid");
            } else {
                // A clone of the column definitions is passed, so createTable never receives the
                // shared array itself.
                BrainUtils.createTable(database, TEMP_BACKUP_TABLE, MaliAppInfoTable.COLUMN_DEFINES.clone());
            }
            return true;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onRecoverStart: Exception message = ");
            stringBuilder.append(e.getMessage());
            Logger2.logError(TAG, stringBuilder.toString());
            return false;
        }
    }

    @Override
    public final boolean onRecoverComplete(int oldVersion) {
        Logger2.logDebug(TAG, "onRecoverComplete");
        SQLiteOpenHelper dbHelper = this.dbHelper;
        if (dbHelper == null) {
            Logger2.logWarning(TAG, "onRecoverComplete: onCreate() is never called before");
            return false;
        }
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database == null) {
                Logger2.logWarning(TAG, "onRecoverComplete: Fail to get getWritableDatabase");
                return false;
            }

            // Goes through the field, not the local, because onRecoverComplete(SQLiteDatabase)
            // belongs to the helper's own class.
            this.dbHelper.onRecoverComplete(database);
            return true;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onRecoverComplete: Exception message = ");
            stringBuilder.append(e.getMessage());
            Logger2.logError(TAG, stringBuilder.toString());
            return false;
        }
    }

    @Override
    public final int getDbVersion() {
        // Reports 5, the same value onRecoverStart requires before it creates the temporary table.
        return OLD_VERSION;
    }

    @Override
    @Nullable
    public final ArrayList<String> getBackupUriList() {
        // The single URI uses the authority and backup path registered in the static block.
        List uriList = Collections.singletonList("content://com.hihonor.systemmanager.MaliDataProvider/mali_app_back_up");
        return new ArrayList<>(uriList);
    }
}
