/*
 * Backs up and restores app permission data for phone cloning, as a content provider that the
 * backup framework queries on the old phone and inserts into on the new one. On backup,
 * call("backup_query") records the new phone's SDK level, and query then builds in-memory cursors:
 * one settings row, one row per installed package downgraded to that SDK, and the add-view
 * preferences. On restore, insert routes each row by URI: the settings value and add-view
 * permissions are applied at once, while per-app permission records are upgraded and buffered in
 * permissionApps. onRecoverComplete then applies the buffered records on a background thread and
 * resets the buffer, the helper caches and the row counter. PermissionCloneHelper's singleton
 * holds the shared context, package lists and caches that onCreate fills and every path reads.
 */
package com.hihonor.securitycenter.permission.service.clone;

import app.check.ProfileUtils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;


import app.context2.SystemUtils;

import app.clone.helper.LauncherListLoader;

import app.clone.helper.PermissionCloneHelper;


import app.concurrent.HsmExecutor;

import app.helper.LogUtil;

import app.log2.Logger2;

import app.permission5.RecommendPermissionUtils;

import app.pkg2.PackageUtils;

import app.backup.store.HwPermissionHelper;
import app.addview.AddViewAppManager;

import app.user2.UserHandleUtils;
import app.permission.util.PermissionUtils;

import com.hihonor.library.backup.HsmContentProvider;
import com.hihonor.securitycenter.permission.service.clone.permissionapp.PermissionApp;
import com.hihonor.securitycenter.permission.service.clone.permissionapp.PermissionAppFactory;

import kotlin.Unit;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限克隆备份恢复数据提供类
 */
public final class PermissionDataProvider extends HsmContentProvider {
    /**
     * Authority that all matched URIs share; the URIs in getBackupUris repeat it in full, so it
     * must be changed in both places.
     */
    private static final String AUTHORITY = "com.hihonor.permissionmanager.provider.PermissionDataProvider";
    private static final String TAG = "PermissionDataProvider";
    private static final String TABLE_PERMISSION_BACKUP = "permission_backup";
    private static final String TABLE_COMMON_BACKUP = "common_backup";
    private static final String TABLE_ADDVIEW_PERMISSION_BACKUP = "addview_permission_backup";
    private static final String TABLE_P_VERSION_PERMISSION_BACKUP = "p_version_permission_backup";

    /**
     * "common" and "common_backup" map to different codes, but query and insert handle both codes
     * the same way.
     */
    private static final int URI_TYPE_PERMISSION_COMMON = 3;
    private static final int URI_TYPE_PERMISSION_DATA = 5;
    private static final int URI_TYPE_PERMISSION_COMMON_BACKUP = 6;
    private static final int URI_TYPE_PERMISSION_ADDVIEW_BACKUP = 8;
    private static final int URI_TYPE_P_VERSION_PERMISSION_BACKUP = 11;

    private static final int BULK_STEP = 16;

    /**
     * Shared by query and insert; a URI with no registered path matches NO_MATCH and falls to the
     * default branch, which returns null.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "common", URI_TYPE_PERMISSION_COMMON);
        uriMatcher.addURI(AUTHORITY, TABLE_PERMISSION_BACKUP, URI_TYPE_PERMISSION_DATA);
        uriMatcher.addURI(AUTHORITY, TABLE_COMMON_BACKUP, URI_TYPE_PERMISSION_COMMON_BACKUP);
        uriMatcher.addURI(AUTHORITY, TABLE_ADDVIEW_PERMISSION_BACKUP, URI_TYPE_PERMISSION_ADDVIEW_BACKUP);
        uriMatcher.addURI(AUTHORITY, TABLE_P_VERSION_PERMISSION_BACKUP, URI_TYPE_P_VERSION_PERMISSION_BACKUP);
    }

    /**
     * Overwritten by call("backup_query") and adjusted again in getPermissionAppCursor before any
     * record is downgraded to it.
     */
    public int phoneSdkVersion = 31; //新手机的sdk版本
    /**
     * Set from each inserted p_version record, and read by the factory that builds that record's
     * PermissionApp.
     */
    public int oldPhoneSdkVersion = -1; //老手机的sdk版本
    /**
     * Holds restored records between insert and onRecoverComplete. The copy-on-write list lets the
     * restore thread iterate over a snapshot while other calls add to it.
     */
    public CopyOnWriteArrayList<PermissionApp> permissionApps = new CopyOnWriteArrayList<>();
    /**
     * Supplies the ids returned for permission_backup inserts. It is reset in onCreate and after
     * each restore.
     */
    public long nextRowId = 0L;

    @Override
    public final boolean canRecoverDB(int version) {
        ProfileUtils.logKeyValue("canRecoverDB version = ", version, TAG);
        // Backups older than 9 are rejected, for example version 8 returns false. Version 9, which
        // getDbVersion reports, is accepted.
        if (version < 9) {
            Logger2.logInfo(TAG, "canRecoverDB: Recover from DB older than 9 is not supported");
            return false;
        }
        return true;
    }

    /** The version a backup carries, which canRecoverDB must accept when it is restored. */
    @Override
    public final int getDbVersion() {
        return 9;
    }

    @Override
    public final ArrayList<String> getBackupUris() {
        // Only three tables are listed for backup; permission_backup is absent, though insert
        // still accepts it.
        ArrayList<String> uris = new ArrayList<>(16);
        uris.add("content://com.hihonor.permissionmanager.provider.PermissionDataProvider/p_version_permission_backup");
        uris.add("content://com.hihonor.permissionmanager.provider.PermissionDataProvider/common_backup");
        uris.add("content://com.hihonor.permissionmanager.provider.PermissionDataProvider/addview_permission_backup");
        return uris;
    }

    @Override
    public final int getBulkBatchSize() {
        // Number of rows the backup framework should group per bulk step.
        return BULK_STEP;
    }

    @NotNull
    @Override
    public final Bundle call(@NotNull String method, @Nullable String arg, @Nullable Bundle bundle) {
        if ("backup_query".equals(method)) {
            //查询前，先异步读取桌面图标列表
            HsmExecutor.executeTask("getLauncherIconList", new LauncherListLoader(null));

            if (bundle != null) {
                Bundle bundleData = bundle.getBundle("extra_data");
                if (bundleData != null) {
                    // Bundle.getInt returns 0 when the key is absent. getPermissionAppCursor later
                    // raises any value below S to S, so a missing key acts as 31.
                    phoneSdkVersion = bundleData.getInt("new_phone_sdk_version");
                    Logger2.logInfo(TAG, LogUtil.newBuilder("backup_query new phone sdk = ").append(phoneSdkVersion).toString());
                }
            }
        }

        // Every method, including "backup_query", is still passed to the base provider after the
        // local handling.
        return super.call(method, arg, bundle);
    }

    @Override
    public final int delete(@NotNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final boolean onRecoverComplete(int version) {
        Logger2.logInfo(TAG, "onRecoverComplete ver = " + version);

        // The restore runs on its own thread, so the method returns true before any record has
        // been applied.
        new Thread("restore_permission_data") {
            @Override
            public void run() {
                boolean isNullOrEmpty = permissionApps == null || permissionApps.isEmpty();
                if (isNullOrEmpty) {
                    Logger2.logError(TAG, "restorePermissionData data isNullOrEmpty ");
                    return;
                }

                // 在恢复数据前，刷新已安装列表
                PermissionCloneHelper.Companion.getInstance().refreshInstalledPermissions();

                for (PermissionApp permissionApp : permissionApps) {
                    if (permissionApp != null) {
                        permissionApp.restore();
                    }
                }
                //每次恢复完成后都要清空列表
                permissionApps.clear();
                //清理缓存
                PermissionCloneHelper cloneHelper = PermissionCloneHelper.Companion.getInstance();
                cloneHelper.pkgNameMap.clear();
                cloneHelper.permissionItemMap.clear();
                //每次恢复完成后初始化id
                nextRowId = 0L;
                Logger2.logInfo(TAG, "restorePermission clear data");
            }
        }.start();
        return true;
    }

    @Nullable
    @Override
    public final String getType(@NotNull Uri uri) {
        return null;
    }

    @Override
    public final boolean onRecoverStart(int version) {
        ProfileUtils.logKeyValue("onRecoverStart, nRecoverVersion ", version, TAG);
        return true;
    }

    @Nullable
    @Override
    public final Uri insert(@NotNull Uri uri, @Nullable ContentValues values) {
        Uri resultUri = null;
        // The permission_backup path only hands out a row id and ignores the values. Only
        // p_version_permission_backup rows are buffered for restore.
        switch (uriMatcher.match(uri)) {
            case URI_TYPE_PERMISSION_COMMON_BACKUP:
            case URI_TYPE_PERMISSION_COMMON:
                resultUri = onRecoverCommonData(uri, values);
                break;
            case URI_TYPE_PERMISSION_DATA:
                resultUri = onRecoverPermissionData(uri);
                break;
            case URI_TYPE_P_VERSION_PERMISSION_BACKUP:
                resultUri = onRecoverPermissionData(uri, values);
                break;
            case URI_TYPE_PERMISSION_ADDVIEW_BACKUP:
                resultUri = onRestoreAddViewPermission(uri, values);
                break;
            default:
                break;
        }
        return resultUri;
    }

    @Override
    public final boolean onCreate() {
        // The provider's own context is used for the app-wide context only when none was set
        // before.
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = this.getContext();
        }
        PermissionCloneHelper cloneHelper = PermissionCloneHelper.Companion.getInstance();
        Context context = getContext();
        if (context == null) {
            context = SystemUtils.appContext;
        }
        cloneHelper.context = context;
        cloneHelper.permissionHelper = new HwPermissionHelper();
        // 读取不支持备份的应用列表和支持备份的系统应用白名单
        try {
            // Both lists sit in one try block, so a JSONException on the first file, such as a
            // missing array, also skips reading the whitelist.
            JSONObject pkgNameList = PermissionCloneHelper.loadPermissionJson(cloneHelper.context,
                    PermissionCloneHelper.permissionListPath, "permissionPkgNameList.json");
            if (pkgNameList != null) {
                Logger2.logInfo("PermissionCloneHelper", "read permissionPkgNameList file is success");
                JSONArray jsonArray = pkgNameList.getJSONArray("NOT_SUPPORT_BACKUP_PACKAGES");
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    cloneHelper.blacklistPackages.add(jsonArray.getString(index));
                }
            }
            JSONObject whitelist = PermissionCloneHelper.loadPermissionJson(cloneHelper.context,
                    PermissionCloneHelper.backupWhitelistPath, "permissionBackupWhitelist.json");
            if (whitelist != null) {
                Logger2.logInfo("PermissionCloneHelper", "read permissionBackupWhitelist file is success");
                JSONArray jsonArray = whitelist.getJSONArray("SYSTEM_APP_SUPPORT_BACKUP_PACKAGES");
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    cloneHelper.whitelistPackages.add(jsonArray.getString(index));
                }
            }
        } catch (JSONException e) {
            Logger2.logError("PermissionCloneHelper",
                    LogUtil.newBuilder("read permissionPkgNameList file error").append(e.getMessage()).toString());
        }
        Logger2.logInfo(TAG, "onCreate!");
        //初始化行id
        nextRowId = 0L;
        return true;
    }

    @Nullable
    @Override
    public final Cursor query(@NotNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor permissionCursor = null;
        // The permission_backup code has no query branch and returns null, like any unmatched URI.
        switch (uriMatcher.match(uri)) {
            case URI_TYPE_PERMISSION_COMMON:
            case URI_TYPE_PERMISSION_COMMON_BACKUP:
                permissionCursor = getCommonTableCursor();
                break;
            case URI_TYPE_P_VERSION_PERMISSION_BACKUP:
                permissionCursor = getPermissionAppCursor();
                break;
            case URI_TYPE_PERMISSION_ADDVIEW_BACKUP:
                permissionCursor = getAddViewPreferenceCursor();
                break;
            default:
                break;
        }
        return permissionCursor;
    }

    @Override
    public final int update(@NotNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int bulkInsert(@NotNull Uri uri, @NotNull ContentValues[] contentValues) {
        return 0;
    }

    private Uri onRecoverCommonData(Uri uri, ContentValues values) {
        Logger2.logInfo(TAG, "onRecoverCommonData values:" + values);
        if (getContext() == null) {
            return null;
        }

        if (values != null) {
            // Only the row whose key equals the constant written by getCommonTableCursor is
            // applied. A value of 1 turns the setting on, and any other non-null value turns it
            // off.
            Integer key = values.getAsInteger("key");
            if (key != null && key == 20141223) {
                Integer value = values.getAsInteger("value");
                if (value != null) {
                    int storedValue = value;
                    RecommendPermissionUtils.setPermission(getContext(), 1 == storedValue);
                }
            }
        }
        // Id 1 is returned whenever a context exists, even if the row was ignored.
        return ContentUris.withAppendedId(uri, 1L);
    }

    private Cursor getCommonTableCursor() {
        // Always holds exactly one row. Its value is -1 when there is no context or the
        // "hsm_permission" setting is unset.
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"}, 1);
        int status = -1;
        if (getContext() != null) {
            status = Settings.System.getInt(getContext().getContentResolver(), "hsm_permission", -1);
        }
        cursor.addRow(new Object[]{20141223, status});

        Logger2.logInfo(TAG, "getCommonTableCursor status:" + status);

        return cursor;
    }

    /**
     * 查询备份的权限数据
     */
    private Cursor getPermissionAppCursor() {
        MatrixCursor cursor = null;
        // Refreshes the installed-permission state before reading the package list.
        PermissionCloneHelper.Companion.getInstance().refreshInstalledPermissions();

        Logger2.logInfo(TAG, "getPermissionAppCursor begin get data");
        List<PackageInfo> packageInfos = PackageUtils.getInstalledPackageInfos(PermissionCloneHelper.Companion.getInstance().context, true);

        // With no packages, no cursor is created and the method returns null.
        if (packageInfos.isEmpty()) {
            Logger2.logError(TAG, "getPermissionAppCursor getPackageInfoList is empty!");
        } else {
            // For example, a reported SDK of 30 or a missing 0 becomes 31.
            if (this.phoneSdkVersion < Build.VERSION_CODES.S) {
                //新手机的sdk版本低于安卓12时，按安卓12处理
                this.phoneSdkVersion = Build.VERSION_CODES.S;
            }

            // Cloning by assistant forces the target to TIRAMISU, and this overrides the level
            // reported by the new phone.
            boolean clonedByAssistant = PermissionCloneHelper.Companion.getInstance().isCloneByAssistant(getContext());
            if (clonedByAssistant) {
                this.phoneSdkVersion = Build.VERSION_CODES.TIRAMISU;
            }

            int rowIndex = 0;
            for (PackageInfo item: packageInfos) {
                // The index is counted before any skip, so row numbers start at 1 and skipped
                // packages leave gaps. If the first package is filtered out, the next row gets
                // index 2.
                rowIndex++;
                boolean hasPkgName = item != null && item.packageName != null && item.packageName.length() != 0;
                if (!hasPkgName) {
                    continue;
                }

                String packageName = item.packageName;
                int uid = -1;
                if (item.applicationInfo != null) {
                    uid = item.applicationInfo.uid;
                }

                if (PermissionCloneHelper.Companion.getInstance().isFilteredUidPackage(uid, packageName)) {
                    continue;
                }

                // Each package gets a fresh record from the factory for the current model. Failed
                // backups are logged and left out of the cursor.
                PermissionApp permissionApp = PermissionAppFactory.INSTANCE.getCurrentPermissionApp();

                permissionApp.backup(item); //保存数据
                if (!permissionApp.isBackupSuccess()) {
                    //判断保存是否成功
                    ProfileUtils.logPair(packageName, " backup data failed!", TAG);
                    continue;
                }

                // 降级到新手机支持的sdk版本
                while (this.phoneSdkVersion < permissionApp.getMOsSdkVersion()) {
                    permissionApp = permissionApp.downgrade();
                }

                // The columns come from the first record added to the cursor. Later rows are added
                // under those same columns.
                if (cursor == null) {
                    cursor = new MatrixCursor(permissionApp.getColumnNames());
                }

                cursor.addRow(permissionApp.getQueryRowData(rowIndex));
            } //end for
        }

        // Null when nothing was added: either there are no packages, or every package was filtered
        // out or failed.
        return cursor;
    }

    /**
     * 恢复数据
     */
    private Uri onRecoverPermissionData(Uri uri, ContentValues values) {
        Uri rowUri = null;
        String errorMsg = "onRecoverPermissionData IllegalArgumentException!";

        if (values == null) {
            Logger2.logError(TAG, "onRecoverPermissionData invalid param!");
            return null;
        }

        try {
            Integer vRes = values.getAsInteger("old_phone_sdk");
            // A row without "old_phone_sdk" is treated as coming from an SDK S phone.
            this.oldPhoneSdkVersion = (vRes == null) ? Build.VERSION_CODES.S : vRes;
            beforeRecoverRecord();

            PermissionApp permissionApp = PermissionAppFactory.INSTANCE.newPermissionApp(this.oldPhoneSdkVersion);
            // The row index is the buffer size before the add, so records are numbered 0, 1, 2 in
            // the order they arrive.
            rowUri = permissionApp.setInsertRowData(uri, values, this.permissionApps.size());

            // Records are upgraded step by step until they reach at least UPSIDE_DOWN_CAKE, so
            // restore() handles only that form.
            while (permissionApp.getMOsSdkVersion() < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissionApp = permissionApp.upgrade();
            }

            permissionApps.add(permissionApp);
        } catch (IllegalArgumentException e) {
            Logger2.logError(TAG, errorMsg);
            return null;
        }

        return rowUri;
    }

    /** Logs each restored record with the SDK levels of both phones. */
    private void beforeRecoverRecord() {
        Logger2.logInfo(TAG, "recover record: old sdk = " + oldPhoneSdkVersion + ", new sdk = " + phoneSdkVersion);
    }

    /** Logs the end of a restored add-view record. */
    private void afterRecoverRecord() {
        Logger2.logInfo(TAG, "recover record done");
    }

    private Uri onRecoverPermissionData(Uri uri) {
        beforeRecoverRecord();
        // The counter is post-incremented, so the first call after a reset returns id 0.
        return ContentUris.withAppendedId(uri, nextRowId++);
    }

    private Cursor getAddViewPreferenceCursor() {
        Context context = getContext();
        // Without a context the cursor is returned with columns but no rows.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"preference_key", "preference_value"});
        if (context == null) {
            return matrixCursor;
        }

        // Each key in the built values becomes one row, with its value read as a string.
        ContentValues values = PermissionCloneHelper.Companion.getInstance().buildPermissionValues(context);
        Set<String> keys = values.keySet();
        boolean hasKeys = keys != null && !keys.isEmpty();
        if (hasKeys) {
            Iterator<String> keyIter = keys.iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = values.getAsString(key);
                matrixCursor.addRow(new Object[]{key, value});
            }
        }
        Logger2.logInfo(TAG, LogUtil.newBuilder("getPreferenceCursor : count = ").append(matrixCursor.getCount()).toString());
        return matrixCursor;
    }

    private Uri onRestoreAddViewPermission(Uri uri, ContentValues contentValues) {
        if (contentValues == null) {
            Logger2.logError(TAG, "onRestoreAddViewPermission invalid param!");
            return null;
        }

        PermissionCloneHelper cloneHelper = PermissionCloneHelper.Companion.getInstance();
        String packageName = contentValues.getAsString("preference_key");
        if (packageName != null) {
            int userId = PermissionUtils.getCurrentUserId();
            Logger2.logInfo("PermissionCloneHelper", "setAddViewPermissions :  packageName = " + packageName);
            // 带"100"前缀的包名使用另一个用户id，并去掉前缀
            if (StringsKt.startsWith(packageName, "100", false)) {
                userId = UserHandleUtils.getCloneUserId(cloneHelper.context);
                packageName = packageName.substring(3);
            }
            // The resolved name, not the stored one, is checked against the skip rules and used to
            // set the permission.
            String newPackageName = cloneHelper.resolvePackageName(packageName);
            Boolean allow = contentValues.getAsBoolean("preference_value");
            Logger2.logInfo("PermissionCloneHelper",
                    "setAddViewPermissions old_pkg = " + packageName + " allow = " + allow);
            if (!TextUtils.isEmpty(newPackageName) && allow != null) {
                // The permission is set only when the helper does not skip this package. When it
                // is skipped, the record is dropped without a log.
                if (!cloneHelper.shouldSkipRestore(null, newPackageName)) {
                    Logger2.logWarn("PermissionCloneHelper",
                            "setAddViewPermissions new_pkg = " + newPackageName + " allow = " + allow);
                    AddViewAppManager.getInstance(cloneHelper.context)
                            .setAddviewPermissionByPackageName(userId, newPackageName, allow, true);
                }
                if (Unit.INSTANCE == null) {
                    Logger2.logWarn("PermissionCloneHelper", "setAddViewPermissions : Invalid content values");
                }
            } else {
                Logger2.logError("PermissionCloneHelper", "setAddViewPermissions package or value is null!");
            }
        }
        // Id -2 is returned for every row, whether or not the permission was applied.
        Uri resultUri = ContentUris.withAppendedId(uri, -2L);
        afterRecoverRecord();
        return resultUri;
    }

}
