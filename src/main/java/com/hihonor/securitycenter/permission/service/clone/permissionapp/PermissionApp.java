/*
 * Defines the shared contract for one app's permission record during device cloning, one concrete
 * subclass per supported OS SDK level. Subclasses fill a record from an inserted table row
 * (setInsertRowData), expose it as a query row (getColumnNames plus getQueryRowData), apply it
 * (restore), capture it from a PackageInfo (backup), and convert it to the next or previous SDK
 * level (upgrade, downgrade). The base class holds the state common to every level: the OS SDK
 * version the record describes, backup and restore progress flags, and whether the clone came from
 * an overseas device.
 */
package com.hihonor.securitycenter.permission.service.clone.permissionapp;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.net.Uri;

public abstract class PermissionApp {
    /**
     * Backup progress values are 0 initial, 1 success and 2 failed; only 1 makes isBackupSuccess
     * return true.
     */
    public static final int BACKUP_FLAG_FAILED = 2;
    public static final int BACKUP_FLAG_INIT = 0;
    public static final int BACKUP_FLAG_SUCCESS = 1;
    public static final int CLONE_APP_TAG = 100;
    public static final Companion Companion = new Companion();
    /**
     * The logical app flag is stored under the column name "uid"; PermissionAppSdk31 reads this
     * column into its clone flag.
     */
    public static final String COLUMN_APP_FLAG = "uid";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IS_OVERSEA = "is_clone_from_oversea";
    public static final String COLUMN_OLD_PHONE_SDK = "old_phone_sdk";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_PACKAGE_NAME_ASSISTANT = "packageName_assistant";
    public static final String COLUMN_PERMISSION_DATA = "permissionData";
    public static final int DEFAULT_VALUE = -1;
    public static final int RESTORE_FAIL_FOR_APP_UNINSTALLED = -2;
    public static final int RESTORE_FLAG_FAILED = 2;
    public static final int RESTORE_FLAG_INIT = 0;
    public static final int RESTORE_FLAG_SUCCESS = 1;
    /**
     * These are the only SDK levels the factory can build a record for; SDK_VERSION_CURRENT equals
     * 34.
     */
    public static final int SDK_VERSION_31 = 31;
    public static final int SDK_VERSION_33 = 33;
    public static final int SDK_VERSION_34 = 34;
    public static final int SDK_VERSION_CURRENT = 34;
    public static final int SDK_VERSION_INVALID = 0;
    private int mBackupFlag = 0;
    private boolean mIsCloneFormOversea;
    private int mOsSdkVersion;
    private int mRestoreFlg;

    public abstract void backup(PackageInfo packageInfo);

    /**
     * Each implementation returns a record of the next lower SDK level built from this one, or
     * throws if no lower level is handled.
     */
    public abstract PermissionApp downgrade();

    public abstract String[] getColumnNames();

    public abstract Object[] getQueryRowData(int id);

    public abstract void restore();

    /**
     * Each implementation returns a record of the next higher SDK level, or throws at the newest
     * level.
     */
    public abstract PermissionApp upgrade();

    public PermissionApp() {
    }

    /**
     * Copies the SDK version and both progress flags; the overseas flag is not copied and keeps
     * its default of false.
     */
    public PermissionApp(PermissionApp other) {
        this.mOsSdkVersion = other.mOsSdkVersion;
        this.mBackupFlag = other.mBackupFlag;
        this.mRestoreFlg = other.mRestoreFlg;
    }

    /**
     * Returns the URI to report for the inserted row, or null when the row cannot be taken.
     */
    public abstract Uri setInsertRowData(Uri uri, ContentValues values, long rowId);

    public final int getMBackupFlag() {
        return this.mBackupFlag;
    }

    public final boolean getMIsCloneFormOversea() {
        return this.mIsCloneFormOversea;
    }

    public final int getMOsSdkVersion() {
        return this.mOsSdkVersion;
    }

    public final int getMRestoreFlg() {
        return this.mRestoreFlg;
    }

    public final boolean isBackupSuccess() {
        return this.mBackupFlag == 1;
    }

    /**
     * The restore flag uses the same 0, 1, 2 scheme as the backup flag, so only 1 counts as
     * success.
     */
    public final boolean isRestoreSuccess() {
        return this.mRestoreFlg == 1;
    }

    public final void setMBackupFlag(int mBackupFlag) {
        this.mBackupFlag = mBackupFlag;
    }

    public final void setMIsCloneFormOversea(boolean mIsCloneFormOversea) {
        this.mIsCloneFormOversea = mIsCloneFormOversea;
    }

    public final void setMOsSdkVersion(int mOsSdkVersion) {
        this.mOsSdkVersion = mOsSdkVersion;
    }

    public final void setMRestoreFlg(int mRestoreFlg) {
        this.mRestoreFlg = mRestoreFlg;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
