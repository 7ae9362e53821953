package com.hihonor.library.backup;

import android.content.ContentProvider;
import android.os.Bundle;

import app.log.HwLog2;

import java.util.ArrayList;

/**
 * Base of the app's data providers that take part in backup and restore. call() answers the backup
 * protocol: "backup_query" reports the database version and the uris to back up,
 * "backup_recover_start" asks canRecoverDb and onRecoverStart for the version being restored, and
 * "backup_recover_complete" runs onRecoverComplete; the rows themselves arrive through the
 * subclass's insert. Some providers implement the hooks under other names (canRecoverDB,
 * getBackupUris): each hook falls back to those, so either name reaches the subclass.
 */
public abstract class HsmContentProvider extends ContentProvider {
    private static final String TAG = "HsmContentProvider";
    private static final String METHOD_BACKUP_QUERY = "backup_query";
    private static final String METHOD_RECOVER_START = "backup_recover_start";
    private static final String METHOD_RECOVER_COMPLETE = "backup_recover_complete";
    private static final String KEY_VERSION = "version";
    private static final String KEY_URI_LIST = "uri_list";
    private static final String KEY_URI_LIST_NEED_COUNT = "uri_list_need_count";
    private static final String KEY_BULK_BATCH_SIZE = "bulk_batch_size";
    private static final String KEY_PERMIT = "permit";

    /** The database version of the restore in progress, from backup_recover_start. */
    private int recoverVersion = -1;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_BACKUP_QUERY.equals(method)) {
            Bundle result = new Bundle();
            result.putInt(KEY_VERSION, getDbVersion());
            ArrayList<String> uris = getBackupUriList();
            if (uris != null) {
                result.putStringArrayList(KEY_URI_LIST, uris);
                result.putStringArrayList(KEY_URI_LIST_NEED_COUNT, uris);
            }
            int batchSize = getBulkBatchSize();
            if (batchSize > 0) {
                result.putInt(KEY_BULK_BATCH_SIZE, batchSize);
            }
            return result;
        }
        if (METHOD_RECOVER_START.equals(method)) {
            recoverVersion = extras != null ? extras.getInt(KEY_VERSION, -1) : -1;
            boolean permit = canRecoverDb(recoverVersion) && onRecoverStart(recoverVersion);
            HwLog2.infoLog(TAG, "backup_recover_start version " + recoverVersion + " permit " + permit);
            Bundle result = new Bundle();
            result.putBoolean(KEY_PERMIT, permit);
            return result;
        }
        if (METHOD_RECOVER_COMPLETE.equals(method)) {
            boolean done = onRecoverComplete(recoverVersion);
            HwLog2.infoLog(TAG, "backup_recover_complete " + done);
            Bundle result = new Bundle();
            result.putBoolean(KEY_PERMIT, done);
            return result;
        }
        return super.call(method, arg, extras);
    }

    /** Whether data from a database of the given version can be restored. */
    public boolean canRecoverDb(int version) {
        return canRecoverDB(version);
    }

    public boolean canRecoverDB(int version) {
        return false;
    }

    /** The content uris whose rows make up this provider's backup. */
    public ArrayList<String> getBackupUriList() {
        return getBackupUris();
    }

    public ArrayList<String> getBackupUris() {
        return null;
    }

    /** The version of this provider's database, reported with the backup. */
    public int getDbVersion() {
        return 0;
    }

    /** Rows per bulk insert during restore; 0 leaves it to the restoring side. */
    public int getBulkBatchSize() {
        return 0;
    }

    /** Prepares the restore of data from the given database version. */
    public boolean onRecoverStart(int version) {
        return true;
    }

    /** Finishes the restore once all rows are inserted. */
    public boolean onRecoverComplete(int version) {
        return true;
    }
}
