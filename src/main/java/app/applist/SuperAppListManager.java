/*
 * Builds the list of apps shown in the super notification settings and applies each app's
 * notification switch policy. getMonitoredAppList starts from the user 0 app list and drops
 * nameless entries. It then appends launcher apps from any work profile or avatar user reported by
 * NotificationHelper, and getAllCfgList filters that result through a PredicateTask.
 * isNotificationBlocked answers per app using a caller-owned cache, and processNfnSwitchStatus
 * pushes the configured list type and whitelist into NotificationBackend.
 */
package app.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.notification2.NotificationBackend;
import app.notification2.SuperNotificationInfo;
import app.security.mapper.ResultMapper;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SuperAppListManager {
    /**
     * 获取超级通知配置列表
     *
     * @param context Context
     */
    public static ArrayList getAllCfgList(Context context, @NonNull ResultMapper resultMapper) {
        // A null context or an empty monitored list both yield a fresh empty list rather than
        // null.
        if (context == null) {
            HwLog2.warnLog("SuperAppListManager", "getAllCfgList: context is null");
            return new ArrayList<>(0);
        }
        ArrayList monitoredAppList = getMonitoredAppList(context);
        if (BrainUtils.isNullOrEmpty(monitoredAppList)) {
            HwLog2.warnLog("SuperAppListManager", "getCfgList: Fail to get monitored app list");
            return new ArrayList<>(0);
        }
        // Entries accepted by a PredicateTask built from 4 and resultMapper are removed in place,
        // so the returned list is the same object getMonitoredAppList built.
        monitoredAppList.removeIf(new com.hihonor.devicemanager.PredicateTask(4, resultMapper));
        return monitoredAppList;
    }

    /**
     * Returns the launcher apps installed for userId, each wrapped as AppInfo2; packages with an
     * empty name or no applicationInfo are logged and skipped. A null context or PackageManager
     * logs the reason and returns the empty list.
     */
    public static ArrayList getUserPackageList(int userId, Context context) {
        String errorMessage;
        ArrayList userPackages = BrainUtils.newArrayList();
        if (context == null) {
            errorMessage = "context is invalid";
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                errorMessage = "packageManager is null";
            } else {
                List installedPackagesAsUser = PackageManagerEx.getInstalledPackagesAsUser(packageManager, 135004160, userId);
                if (installedPackagesAsUser == null) {
                    // A null result from the query returns the empty list without logging.
                    return userPackages;
                }
                Iterator it = installedPackagesAsUser.iterator();
                while (it.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) it.next();
                    String pkgName = packageInfo.packageName;
                    if (TextUtils.isEmpty(pkgName)) {
                        HwLog2.errorLog("SuperAppListManager", "pkgName is null");
                    } else if (packageInfo.applicationInfo == null) {
                        HwLog2.errorLog("SuperAppListManager", "applicationInfo is null");
                    } else if (AppConfigHelper.getInstance().isLauncherApp(userId, pkgName)) {
                        userPackages.add(new AppInfo2(packageInfo, packageManager));
                    }
                }
                return userPackages;
            }
        }
        HwLog2.errorLog("SuperAppListManager", errorMessage);
        return userPackages;
    }

    @NonNull
    public static ArrayList getMonitoredAppList(@NonNull Context context) {
        // Starts from the apps of user 0; entries with an empty package name are logged and
        // dropped.
        ArrayList appInfoList = AppInfoHelper.getInstance().getAppInfoList(0);
        ArrayList namedApps = new ArrayList();
        Iterator it = appInfoList.iterator();
        while (it.hasNext()) {
            AppInfo2 appInfo = (AppInfo2) it.next();
            if (TextUtils.isEmpty(appInfo.packageName)) {
                HwLog2.errorLog("SuperAppListManager", "pkgName is null");
            } else {
                namedApps.add(appInfo);
            }
        }
        ArrayList apps = new ArrayList(namedApps);
        // Profile types map a profile key to a user id, and each key present appends that user's
        // launcher apps. A package installed for the owner and in a work profile therefore appears
        // once for each user.
        HashMap profileTypes = NotificationHelper.getProfileTypes(context);
        if (profileTypes.containsKey("afw_running")) {
            apps.addAll(getUserPackageList(((Integer) profileTypes.get("afw_running")).intValue(), context));
        }
        if (profileTypes.containsKey("avatar")) {
            apps.addAll(getUserPackageList(((Integer) profileTypes.get("avatar")).intValue(), context));
        }
        return apps;
    }

    /**
     * The cache is keyed by package name, as the map stored under "superNotificationShowMap" is,
     * and holds only the current user's copy; another user's copy is looked up each time. The
     * stored value is the negation of NotificationHelper.isNotificationBlocked. An empty package
     * name returns true without touching the cache.
     */
    public static boolean isNotificationBlocked(AppInfo2 appInfo, ConcurrentHashMap concurrentHashMap) {
        if (TextUtils.isEmpty(appInfo.packageName)) {
            return true;
        }
        if (UserHandleEx.getUserId(appInfo.uid) != UserHandleEx.myUserId()) {
            return !NotificationHelper.isNotificationBlocked(appInfo.uid, appInfo.packageName);
        }
        // Only a missing key triggers a NotificationHelper lookup. Once stored, a value is reused
        // for as long as the caller keeps the map, so later changes to the app's state are not
        // seen through it.
        if (!concurrentHashMap.containsKey(appInfo.packageName)) {
            String pkgName = appInfo.packageName;
            concurrentHashMap.put(pkgName, Boolean.valueOf(!NotificationHelper.isNotificationBlocked(appInfo.uid, pkgName)));
        }
        return (Boolean) concurrentHashMap.get(appInfo.packageName);
    }

    /**
     * Applies the AppConfigHelper list type to both the info object and NotificationBackend: type
     * 5 leaves the switch as it is, type 1 enables it and any other type disables it. A
     * whitelisted package is then forced on, overriding the first step. For example, list type 0
     * on a whitelisted package first disables and then enables it, calling the backend twice.
     */
    public static void processNfnSwitchStatus(@NonNull SuperNotificationInfo superNotificationInfo) {
        int switchConfig = AppConfigHelper.AppConfigHolder.INSTANCE.getListType(superNotificationInfo.packageName);
        if (switchConfig != 5) {
            boolean enabled = false;
            if (switchConfig == 1) {
                enabled = true;
            }
            superNotificationInfo.enabled = enabled;
            HwLog2.infoLog("SuperAppListManager", "processNfnSwitchStatus: setNotificationsEnabledForPackage");
            NotificationBackend.InstanceHolder.INSTANCE.setNotificationsEnabled(superNotificationInfo.uid, superNotificationInfo.packageName, enabled);
        }
        if (AppConfigHelper.isInWhiteList(superNotificationInfo.packageName)) {
            superNotificationInfo.enabled = true;
            HwLog2.infoLog("SuperAppListManager", "processNfnSwitchStatus: setNotificationsEnabledForPackage");
            NotificationBackend.InstanceHolder.INSTANCE.setNotificationsEnabled(superNotificationInfo.uid, superNotificationInfo.packageName, true);
        }
    }
}
