package com.hihonor.securitycenter.permission.service.addview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.backup.store.HwPermissionHelper;
import app.concurrent.HsmExecutor;
import app.log2.Logger2;
import app.permission.data.PermissionDataAdapter;
import app.permission.model.PermissionGroups;
import app.permission.util.PackagePermissionUtil;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;

import java.math.BigInteger;
import java.util.Optional;

import tasks.DispatchTask;

/**
 * Keeps the stored permission records in step with installs, updates and removals. Registered by
 * HwSecService; the work of each broadcast runs off the main thread in DispatchTask (kind 4).
 */
public final class AppChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "AppChangeReceiver";

    /** Uids of one user span this range (a user's uid is userId * range + appId). */
    private static final int PER_USER_RANGE = 100000;

    /** The registered instance; HwSecService unregisters it in onDestroy. */
    public static AppChangeReceiver receiver;

    public static void registerReceiver(Context context) {
        receiver = new AppChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        Logger2.logInfo(TAG, "registered");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        HsmExecutor.executeTask(new DispatchTask(this, context.getApplicationContext(), intent, 4), TAG);
    }

    /** The package of the broadcast, or null when the intent carries none. */
    private static String getPackageName(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return data == null ? null : data.getSchemeSpecificPart();
    }

    /** A broadcast without a package name has nothing to act on. */
    public static boolean shouldIgnorePackage(Context context, Intent intent) {
        return context == null || TextUtils.isEmpty(getPackageName(intent));
    }

    public static int getUserIdFromIntent(Intent intent) {
        int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
        return uid == -1 ? UserHandleEx.myUserId() : UserHandleEx.getUserId(uid);
    }

    public static void handlePackageAdded(Context context, Intent intent) {
        String packageName = getPackageName(intent);
        int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
        if (uid == -1) {
            onAppInstall(context, getUserIdFromIntent(intent), packageName);
            return;
        }
        addPermissionRecord(context, uid, packageName);
    }

    /**
     * Writes the initial record of a package installed for the given user. Used for installs and
     * for packages that leave the MDM super white list.
     */
    public static void onAppInstall(Context context, int userId, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            int uid = userId * PER_USER_RANGE + UserHandleEx.getAppId(info.uid);
            addPermissionRecord(context, uid, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "onAppInstall package not found: " + packageName);
        }
    }

    private static void addPermissionRecord(Context context, int uid, String packageName) {
        int userId = UserHandleEx.getUserId(uid);
        BigInteger compareCode = PackagePermissionUtil.getComparePermissionCode(context, packageName, userId);
        // Apps that hold no monitored permission get no record.
        if (!PermissionGroups.isHwMonitorPermission(compareCode)) {
            Logger2.logInfo(TAG, "handlePackageAdded package should not monitor: " + packageName);
            return;
        }
        Optional item = PermissionDataAdapter.buildPermissionItem(uid, context, packageName, false);
        if (!item.isPresent()) {
            return;
        }
        DbPermissionItem permissionItem = (DbPermissionItem) item.get();
        Logger2.logInfo(TAG, "handlePackageAdded package: " + packageName + ", userId = " + userId);
        HwPermissionHelper.replacePermissionInfo(packageName, userId, permissionItem.getPermissionCode(),
                permissionItem.getPermissionCfg(), uid);
    }

    /**
     * Drops the stored record of the package; notMonitored tells a replaced package whose
     * permissions are no longer monitored from an uninstall.
     */
    public static void handlePackageRemoved(Context context, Intent intent, boolean notMonitored) {
        String packageName = getPackageName(intent);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        int userId = getUserIdFromIntent(intent);
        Logger2.logInfo(TAG, "handlePackageRemoved package: " + packageName + ", userId = " + userId
                + ", notMonitored = " + notMonitored);
        HwPermissionHelper.removePermissionInfo(userId, packageName);
    }
}
