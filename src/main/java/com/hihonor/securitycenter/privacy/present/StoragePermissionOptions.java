/*
 * Static helpers that decide how storage permissions are presented for an app, based on its target
 * SDK and two app-ops: legacy storage and manage external storage. Most methods treat an app as
 * legacy when it targets below 29, or exactly 29 with legacy storage allowed. Legacy apps work
 * with the storage and media permission groups or the WRITE_EXTERNAL_STORAGE grant, and the others
 * with the all-files code or the manage op. The private constructor keeps the class from being
 * instantiated.
 */
package com.hihonor.securitycenter.privacy.present;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.check.ProfileUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.util.PermissionUtils;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.library.struct.HwPermissionInfo;
import app.hsm.MediaStoragePermissionApp;
import app.hsm.PermissionApp2;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StoragePermissionOptions {
    public static final String OPSTR_LEGACY_STORAGE = "android:legacy_storage";
    /**
     * 可以管理所有文件
     */
    private static final String OPSTR_MANAGE_EXTERNAL_STORAGE = "android:manage_external_storage";

    /**
     * Created when the class is first loaded, so SystemUtils.appContext must already be set before
     * any member here is used.
     */
    public static final AppOpsManager OPS_MANAGER =
            SystemUtils.appContext.getSystemService(AppOpsManager.class);

    private static final String TAG = "StoragePermissionOptions";
    /**
     * 可以管理所有文件
     */
    private static final List<BigInteger> LIST_ALL_FILE_PERMISSION_TYPE = Arrays.asList(
            PermissionBits.permissionBit8Alias,
            PermissionBits.permissionBit46,
            PermissionBits.permissionBit66,
            PermissionBits.permissionBit64,
            PermissionBits.permissionBit65,
            PermissionBits.permissionBit47);

    private StoragePermissionOptions() {
    }

    /**
     * 添加文件完全访问的权限类别
     */
    public static void addOptimizeManageStoragePermTypes(
            AppInfo appInfo, List<BigInteger> targetList) {
        // Null arguments add nothing.
        if (appInfo == null || targetList == null) return;

        final int sdkVer = appInfo.getTargetVersion();
        final boolean isLegacy =
                OPS_MANAGER.unsafeCheckOpNoThrow(
                                OPSTR_LEGACY_STORAGE, appInfo.getAppUid(), appInfo.getPkgName())
                        == AppOpsManager.MODE_ALLOWED;
        // && binds tighter, so this reads sdkVer < 29 || (sdkVer == 29 && isLegacy). For example,
        // target 30 adds only permissionBit42, while target 28 adds all three groups.
        if (sdkVer < 29 || sdkVer == 29 && isLegacy) {
            targetList.addAll(PermissionUtils.getPermissionCodesOfGroup("android.permission-group.STORAGE"));
            targetList.addAll(PermissionUtils.getPermissionCodesOfGroup("android.permission-group.READ_MEDIA_AURAL"));
            targetList.addAll(PermissionUtils.getPermissionCodesOfGroup("android.permission-group.READ_MEDIA_VISUAL"));
        } else {
            targetList.add(PermissionBits.permissionBit42);
        }
    }

    /**
     * 添加文件完全访问权限类别
     */
    public static void addPermType(AppInfo appInfo, List<BigInteger> targetList, BigInteger curType) {
        if (appInfo == null || targetList == null || curType == null) return;

        // From target 33 the result is a single code: permissionBit42 when manage external storage
        // is allowed, otherwise curType.
        if (appInfo.getTargetVersion() >= 33) {
            final boolean isFullAccess = (OPS_MANAGER.unsafeCheckOpNoThrow(
                    OPSTR_MANAGE_EXTERNAL_STORAGE, appInfo.getAppUid(), appInfo.getPkgName())
                    == AppOpsManager.MODE_ALLOWED);
            targetList.add(isFullAccess ? PermissionBits.permissionBit42 : curType);
            return;
        }
        // Used as a set of the requested codes, each key mapped to itself.
        HashMap<BigInteger, Object> permMap = new HashMap<>(LIST_ALL_FILE_PERMISSION_TYPE.size());
        for (final HwPermissionInfo permInfo : appInfo.getRequestPermissions()) {
            final BigInteger permCode = permInfo.getPermissionCode();
            permMap.putIfAbsent(permCode, permCode);
        }
        // curType always comes first. For example, curType permissionBit46 with permissionBit46
        // and permissionBit47 requested gives [permissionBit46, permissionBit47].
        targetList.add(curType);
        for (final BigInteger filterType : LIST_ALL_FILE_PERMISSION_TYPE) {
            final Object mappedType = permMap.get(filterType);
            if (mappedType != null && !mappedType.equals(curType)) {
                targetList.add((BigInteger) mappedType);
            }
        }
    }

    /**
     * 检查并获取存储权限优化入口显示类型
     */
    public static int getOptimizeType(String packageName, Context context) {
        // Returns 4 only for a non-legacy app with manage external storage allowed. Every other
        // case, including an unknown package, gives 0.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return 0;
        }
        final PackageManager packageManager = context.getPackageManager();
        final AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ProfileUtils.logPair("getOptimizeType packageName", packageName, TAG);
            return 0;
        }
        if (isStorageAssociatedAuthor(applicationInfo, context)) {
            return 0;
        }

        if (appOpsManager.unsafeCheckOpNoThrow(OPSTR_MANAGE_EXTERNAL_STORAGE,
                applicationInfo.uid, applicationInfo.packageName)
                == AppOpsManager.MODE_ALLOWED) {
            return 4;
        }
        return 0;
    }

    /**
     * 获取警告类型
     */
    public static int getShowWarnType(PermissionApp2 app, boolean isManageLogic) {
        //非媒体只返回-1
        if (!(app instanceof MediaStoragePermissionApp)) {
            return -1;
        }
        if (!PermissionUtils.isMediaPermission(app.flags)) {
            return -1;
        }
        // Flags equal to permissionBit8 also give -1.
        if (Objects.equals(app.flags, PermissionBits.permissionBit8)) {
            return -1;
        }
        ApplicationInfo applicationInfo = ((MediaStoragePermissionApp) app).appInfo;
        final int targetSdkVer = applicationInfo.targetSdkVersion;
        final boolean isLegacy = OPS_MANAGER.unsafeCheckOpNoThrow(OPSTR_LEGACY_STORAGE,
                applicationInfo.uid, applicationInfo.packageName)
                == AppOpsManager.MODE_ALLOWED;
        // Legacy apps give 1 with manage logic and 0 without. Non-legacy targets up to 32 give 3
        // or 2; for example, target 31 without manage logic gives 2.
        if (targetSdkVer < 29 || targetSdkVer == 29 && isLegacy) {
            return isManageLogic ? 1 : 0;
        }
        //最低  Android 10 (29)
        if (targetSdkVer < 33) {
            if (isManageLogic) {
                return 3;
            }
            return 2;
        }
        //媒体的v33不用警告
        return -1;
    }

    /**
     * 判断是否是可以检查是否授予了存储的应用
     * 目标sdk低于29的所有应用判断存储权限
     */
    public static boolean isStorageAssociatedAuthor(ApplicationInfo applicationInfo,
                                                    Context context) {
        final AppOpsManager appOpsManager = context.getSystemService(
                AppOpsManager.class);
        int targetSdkVersion = applicationInfo.targetSdkVersion;
        if (targetSdkVersion > 29) {
            return false;
        }
        // The app-op is read only for target 29. Target 29 without legacy storage allowed falls
        // through to the last line and yields false.
        if (targetSdkVersion == 29
                && appOpsManager.unsafeCheckOpNoThrow(
                OPSTR_LEGACY_STORAGE, applicationInfo.uid, applicationInfo.packageName)
                == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        return applicationInfo.targetSdkVersion < 29;
    }

    /**
     * 存储风险权限-是否展示
     */
    public static boolean shouldCheckFileRiskAccessPerm(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            int uid = applicationInfo.uid;
            if (isStorageAssociatedAuthor(applicationInfo, SystemUtils.appContext)) {
                // Legacy apps are judged by the WRITE_EXTERNAL_STORAGE grant, and others by
                // whether manage external storage is allowed.
                return PermissionUtils.isPermissionGrantedByPkg(SystemUtils.appContext, packageName, uid,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            return (OPS_MANAGER.unsafeCheckOpNoThrow(
                    OPSTR_MANAGE_EXTERNAL_STORAGE, uid, packageName)
                    == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is logged and treated as not shown.
            Logger2.logInfo(TAG, LogUtil.newBuilder("err: ").append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * 文件访问权限-是否展示
     */
    public static boolean shouldShowFileAccessPerm(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            final int targetSdkVersion = applicationInfo.targetSdkVersion;
            int uid = applicationInfo.uid;

            // When the storage entry is hidden, targets 29 and up show file access only if manage
            // external storage is allowed.
            if (!shouldShowStorage(targetSdkVersion, uid, packageName)) {
                if (targetSdkVersion < 29) {
                    return false;
                }
                return OPS_MANAGER.unsafeCheckOpNoThrow(
                        OPSTR_MANAGE_EXTERNAL_STORAGE, uid, packageName) == AppOpsManager.MODE_ALLOWED;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logInfo(TAG, LogUtil.newBuilder("err: ").append(e.getMessage()).toString());
            return false;
        }
    }

    /**
     * targetSDK小于29 或者等于29但OPSTR_LEGACY_STORAGE开关打开的才显示存储入口
     */
    public static boolean shouldShowStorage(int targetSdkVersion, int uid, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Target below 29, or target 29 with legacy storage allowed. Through short-circuiting, the
        // app-op is queried only for target 29.
        return targetSdkVersion < 29 || targetSdkVersion == 29
                && OPS_MANAGER.unsafeCheckOpNoThrow(
                OPSTR_LEGACY_STORAGE, uid, packageName) == AppOpsManager.MODE_ALLOWED;
    }
}
