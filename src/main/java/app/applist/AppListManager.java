/*
 * Builds the list of per-app notification settings entries for the current user's apps plus apps
 * in any extra profiles that NotificationHelper reports. If the shared label map in AppInfoManager
 * is still empty, the work is split across a thread pool of AppListLoadTask chunks. Otherwise the
 * list is filtered and built on the calling thread. On that second path, each entry's enabled
 * switch is read from NotificationBackend and may then be forced by processNfnSwitchStatus, which
 * writes the forced value back. Both paths end with AppInfoManager.saveAll.
 */
package app.applist;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.badge.ChannelPredicate;
import app.brain.util.BrainUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification.db.StateLogMessage;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.NotificationBackend;
import hi.SystemUtilsKt;

import com.hihonor.android.content.pm.PackageManagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Holds only static helpers with no fields; the shared state lives in the AppInfoManager and
 * AppConfigHelper singletons.
 */
public final class AppListManager {
    /**
     * The caller's filter goes either to the load tasks or to the removal predicate, depending on
     * the branch taken. An empty list comes back for a null context or when no apps are found.
     */
    public static List<NotificationAllCfgInfo> getAllCfgList(Context context, @NonNull Function<AppInfo2, Boolean> function) {
        if (context == null) {
            HwLog2.warnLog("AppListManager", "getAllCfgList: context is null");
            return new ArrayList(0);
        }
        // Apps with an empty package name are logged and dropped before any profile apps are
        // added.
        ArrayList<AppInfo2> allApps = AppInfoHelper.getInstance().getAppInfoList(0);
        ArrayList namedApps = new ArrayList();
        Iterator it = allApps.iterator();
        while (it.hasNext()) {
            AppInfo2 appInfo = (AppInfo2) it.next();
            if (TextUtils.isEmpty(appInfo.packageName)) {
                HwLog2.errorLog("AppListManager", "pkgName is null");
            } else {
                namedApps.add(appInfo);
            }
        }
        final ArrayList apps = new ArrayList(namedApps);
        // Profile user ids are read under two fixed keys, and installed apps for each present
        // profile are appended after the current user's apps.
        HashMap profileTypes = NotificationHelper.getProfileTypes(context);
        if (profileTypes.containsKey("afw_running")) {
            apps.addAll(getInstalledAppsForUser(((Integer) profileTypes.get("afw_running")).intValue(), context));
        }
        if (profileTypes.containsKey("avatar")) {
            apps.addAll(getInstalledAppsForUser(((Integer) profileTypes.get("avatar")).intValue(), context));
        }
        int chunkIndex = 0;
        // This check runs after the profile apps are appended, so it fails only when no user
        // contributed any app.
        if (BrainUtils.isNullOrEmpty(apps)) {
            HwLog2.warnLog("AppListManager", "getCfgList: Fail to get monitored app list");
            return new ArrayList();
        }
        final AppInfoManager instance = AppInfoManager.AppInfoHolder.INSTANCE;
        final ConcurrentHashMap<String, String> labelMap = instance.getLabelMap();
        // Runs once per call, before either branch, so both branches read per-app configuration
        // after it.
        AppConfigHelper.AppConfigHolder.INSTANCE.initCustomConfig();
        if (labelMap.isEmpty()) {
            // Split the list into up to 10 chunks that are loaded in parallel
            int chunkCount = Math.min((apps.size() / 100) + 1, 10);
            ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(chunkCount);
            final CountDownLatch countDownLatch = new CountDownLatch(chunkCount);
            final CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
            while (chunkIndex < chunkCount) {
                // Chunk bounds split the list evenly. For example, 250 apps give chunkCount = 3 and
                // chunks [0, 83), [83, 166) and [166, 250).
                final int chunkStart = chunkCount == 0 ? 0 : (apps.size() * chunkIndex) / chunkCount;
                final int chunkEnd = chunkCount == 0 ? apps.size() : ((chunkIndex + 1) * apps.size()) / chunkCount;
                // Every task shares the same output list, label map and latch, so results from all
                // chunks land in one thread-safe list.
                newFixedThreadPool.execute(new AppListLoadTask(copyOnWriteArrayList, apps, chunkStart, chunkEnd, function, labelMap, countDownLatch));
                chunkIndex++;
            }
            try {
                // await returns false if 30 seconds pass before the count reaches zero. Either
                // way, whatever the shared list holds at that point is returned, because shutdown
                // only stops new tasks and does not wait for running ones.
                boolean await = countDownLatch.await(30, TimeUnit.SECONDS);
                HwLog2.infoLazy("AppListManager", new StateLogMessage(1, await));
            } catch (InterruptedException unused) {
                HwLog2.errorLog("AppListManager", "doTask latch exception");
            } finally {
                newFixedThreadPool.shutdown();
            }
            AppInfoManager.AppInfoHolder.INSTANCE.saveAll();
            return copyOnWriteArrayList;
        }
        ArrayList result = new ArrayList();
        // The show map is loaded from storage only when it is empty, so later calls reuse the
        // in-memory copy.
        if (instance.showMap.isEmpty()) {
            instance.showMap.putAll(AppInfoManager.loadBoolMap("showMap"));
        }
        ConcurrentHashMap<String, Boolean> showMap = instance.showMap;
        // Removes every app matched by a ChannelPredicate built from the show map and the caller's
        // filter, before any entry is created.
        apps.removeIf(new ChannelPredicate(1, showMap, function));
        Iterator appIterator = apps.iterator();
        while (appIterator.hasNext()) {
            AppInfo2 app = (AppInfo2) appIterator.next();
            // Only apps holding the post-notification permission get an entry; the rest are just
            // logged.
            if (NotificationHelper.hasPostNotificationPermission(app.packageName)) {
                NotificationAllCfgInfo notificationAllCfgInfo = new NotificationAllCfgInfo(app, labelMap);
                // The backend value is a starting point; processNfnSwitchStatus may overwrite it
                // on the next line.
                notificationAllCfgInfo.enabled = NotificationBackend.InstanceHolder.INSTANCE.areNotificationsEnabled(notificationAllCfgInfo.uid, notificationAllCfgInfo.packageName);
                processNfnSwitchStatus(notificationAllCfgInfo);
                result.add(notificationAllCfgInfo);
            } else {
                HwLog2.infoLog("AppListManager", LogUtil.newBuilder("pkg: ").append(app.packageName).append(" no NOTIFICATION permission").toString());
            }
        }
        AppInfoManager.AppInfoHolder.INSTANCE.saveAll();
        return result;
    }

    public static ArrayList getInstalledAppsForUser(int userId, Context context) {
        ArrayList list = BrainUtils.newArrayList();
        String message;
        if (context == null) {
            message = "context is invalid";
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // A null package list returns the empty list without logging, unlike the null
                // context or package manager cases below.
                List installedPackages = PackageManagerEx.getInstalledPackagesAsUser(packageManager, 135004160, userId);
                if (installedPackages == null) {
                    return list;
                }
                for (PackageInfo info : (List<PackageInfo>) installedPackages) {
                    String packageName = info.packageName;
                    String error;
                    if (TextUtils.isEmpty(packageName)) {
                        error = "pkgName is null";
                    } else {
                        if (info.applicationInfo != null) {
                            // Only packages that AppConfigHelper reports as launcher apps for this
                            // user are kept. Missing names or application info are logged and
                            // skipped.
                            if (!AppConfigHelper.getInstance().isLauncherApp(userId, packageName)) {
                                continue;
                            }
                            list.add(new AppInfo2(info, packageManager));
                            continue;
                        }
                        error = "applicationInfo is null";
                    }
                    HwLog2.errorLog("AppListManager", error);
                }
                return list;
            }
            message = "packageManager is null";
        }
        HwLog2.errorLog("AppListManager", message);
        return list;
    }

    /**
     * Returns true for a null app or empty package name. The map doubles as a cache keyed by
     * package name, so entries for the same package from different users share one value.
     */
    public static boolean isAppFiltered(AppInfo2 appInfo, Map<String, Boolean> map) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
            return true;
        }
        // On the system user type, this package is reported as not filtered and never touches the
        // cache.
        if ("com.android.incallui".equals(appInfo.packageName) && SystemUtilsKt.isSystemUserType()) {
            return false;
        }
        // The first lookup of a package stores the inverse of its badge-forbidden state. For
        // example, a forbidden badge stores false, and later calls return false without querying
        // again.
        if (!map.containsKey(appInfo.packageName)) {
            map.put(appInfo.packageName, Boolean.valueOf(!NotificationHelper.isIconBadgeForbidden(appInfo.uid, appInfo.packageName)));
        }
        return map.get(appInfo.packageName).booleanValue();
    }

    public static void processNfnSwitchStatus(@NonNull NotificationAllCfgInfo notificationAllCfgInfo) {
        int listType = AppConfigHelper.AppConfigHolder.INSTANCE.getListType(notificationAllCfgInfo.packageName);
        // Any list type other than 5 forces the switch and writes it to the backend: on for type
        // 1, off for every other type.
        if (listType != 5) {
            boolean enabled = listType == 1;
            notificationAllCfgInfo.enabled = enabled;
            HwLog2.infoLog("AppListManager", "processNfnSwitchStatus: setNotificationsEnabledForPackage");
            NotificationBackend.InstanceHolder.INSTANCE.setNotificationsEnabled(notificationAllCfgInfo.uid, notificationAllCfgInfo.packageName, enabled);
        }
        // The whitelist check runs last, so it wins. For example, list type 2 first writes false,
        // then this step writes true.
        if (AppConfigHelper.isInWhiteList(notificationAllCfgInfo.packageName)) {
            notificationAllCfgInfo.enabled = true;
            HwLog2.infoLog("AppListManager", "processNfnSwitchStatus: setNotificationsEnabledForPackage");
            NotificationBackend.InstanceHolder.INSTANCE.setNotificationsEnabled(notificationAllCfgInfo.uid, notificationAllCfgInfo.packageName, true);
        }
    }
}
