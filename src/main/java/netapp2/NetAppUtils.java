/*
 * Decides which apps the network screens list. getInternetAppUids walks every app known to
 * AppInfoHelper and keeps the UIDs whose package holds the INTERNET permission and whose packages
 * are all removable. isRemovableUid performs that removability test by checking each package of
 * the UID against AppInfoHelper. isMultipleUid reports whether more than one package shares a UID.
 */
package netapp2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.context2.SystemUtils;
import app.log.HwLog2;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;

import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;

/**
 * 网络应用工具类
 * 提供网络应用相关的工具方法
 */
public final class NetAppUtils {

    /** 类日志标签 */
    private static final String CLASS_NAME = "NetAppUtils";

    /**
     * 获取具有网络权限的可移除应用UID
     *
     * @return 具有网络权限的可移除应用UID数组
     */
    public static SparseIntArray getInternetAppUids() {

        // Each UID is stored as both key and value, so apps that share a UID collapse into one
        // entry.
        SparseIntArray uids = new SparseIntArray();
        AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
        ArrayList<AppInfo2> appInfoList = appInfoHelper.getAppInfoList();

        for (AppInfo2 item : appInfoList) {
            boolean hasNetworkPermission = true;
            String packageName = item.packageName;
            // An app with an empty package name counts as lacking the permission and is never
            // added.
            if (TextUtils.isEmpty(packageName)) {
                hasNetworkPermission = false;
                HwLog2.warnLog(CLASS_NAME, "packageName is empty!");
            } else {
                PackageManager pkgMgr = SystemUtils.appContext.getPackageManager();
                // The permission is checked per package name. For a shared UID, a single granted
                // package is enough for the UID to pass this step.
                hasNetworkPermission = pkgMgr.checkPermission(Manifest.permission.INTERNET, packageName) == PackageManager.PERMISSION_GRANTED;
            }

            // Both conditions are required. isRemovableUid also re-queries every package of the
            // UID, so each app costs several package-manager calls.
            if (hasNetworkPermission && isRemovableUid(item.uid)) {
                uids.put(item.uid, item.uid);
            }
        }

        return uids;
    }

    /**
     * Whether an app's detail shows its Wi-Fi switch: only the uids that the per-app network list
     * offers (removable apps that hold the INTERNET permission).
     */
    public static boolean shouldShowWifiItem(int uid) {
        // Rebuilds the whole list on every call. Checking many UIDs this way repeats the full scan
        // for each one.
        return getInternetAppUids().indexOfKey(uid) >= 0;
    }

    /**
     * 检查UID是否可以移除
     *
     * @param uid 应用UID
     * @return UID可以移除返回true，否则返回false
     */
    public static boolean isRemovableUid(int uid) {
        // 1. 验证UID合法性
        final int userId = UserHandleEx.getUserId(uid);
        // A negative user id makes the UID count as not removable without any package lookup.
        if (userId < 0) {
            HwLog2.warnLog(CLASS_NAME, "isRemovableUid, invalid is userId:" + userId + ",uid:" + uid);
            return false;
        }
        
        // 2. 检查UID对应的包的属性
        boolean isSystemApp = true;
        final PackageManager packageManager = SystemUtils.getAppContext().getPackageManager();
        final String[] packages = packageManager.getPackagesForUid(uid);
        
        if (packages != null && packages.length > 0) {
            AppInfoHelper appInfoHelper = AppInfoHelper.getInstance();
            for (String packageName : packages) {
                if (TextUtils.isEmpty(packageName)) {
                    isSystemApp = false;
                    HwLog2.warnLog(CLASS_NAME, "packageName is empty!");
                } else {
                    AppInfo2 appInfo = appInfoHelper.getAppInfo(packageName);
                    // A package that AppInfoHelper doesn't know counts the same as a non-removable
                    // one.
                    isSystemApp = appInfo != null && appInfo.isRemovable();
                }
                
                if (!isSystemApp) {
                    // The scan stops at the first failing package. For ["a", "b"] where "a" is not
                    // removable, "b" is never checked.
                    break;
                }
            }
        } else {
            // A UID with no packages (null or empty) is not removable.
            isSystemApp = false;
        }
        
        return isSystemApp;
    }
    
    /**
     * 检查是否为多应用共享同一UID
     * @param uid 应用UID
     * @return 多应用返回true，否则返回false
     */
    public static boolean isMultipleUid(int uid) {
        // 验证UID合法性
        final int userId = UserHandleEx.getUserId(uid);
        // Invalid user ids are reported as not shared.
        if (userId < 0) {
            HwLog2.warnLog(CLASS_NAME, "isMultipeUid, invalid is userId:" + userId + ",uid:" + uid);
            return false;
        }
        
        boolean multipleUid = false;
        final PackageManager packageManager = SystemUtils.getAppContext().getPackageManager();
        final String[] packages = packageManager.getPackagesForUid(uid);
        
        // The same test resolveLabel uses for multiApp: two or more packages for the UID.
        if (packages != null && packages.length > 1) {
            // 多包名表示是多应用
            multipleUid = true;
        }
        
        return multipleUid;
    }
}
