/*
 * Builds notification settings entries for one slice of an app list, so several tasks can run in
 * parallel. The constructor used fixes the mode. With a Function, the task makes
 * NotificationAllCfgInfo entries for apps the function does not exclude; with an Activity, it
 * makes SuperNotificationInfo entries. Each run appends its slice's entries to a shared list in
 * one addAll and only then counts down the shared latch, so a thread awaiting the latch sees every
 * finished slice.
 */
package app.applist;

import android.app.Activity;
import android.content.Context;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.NotificationBackend;
import app.notification2.SuperNotificationInfo;
import appinfo.AppInfo2;
import device.capability.DeviceCapabilityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

public final class AppListLoadTask implements Runnable {
    /**
     * Holds the Function in mode 0 and the Activity in mode 1; run casts it according to taskType.
     */
    public final Object context;
    public final List packages;
    /**
     * Slice bounds are half-open, [fromIndex, toIndex), and must lie within packages for subList.
     */
    public final int fromIndex;
    public final int toIndex;
    public final Map filterMap;
    public final CountDownLatch latch;
    /**
     * Shared by all tasks. A CopyOnWriteArrayList accepts concurrent addAll calls, but the order
     * of slices depends on which task finishes first.
     */
    public final List results;
    public final int taskType;

    public AppListLoadTask(CopyOnWriteArrayList copyOnWriteArrayList, Activity activity, ArrayList arrayList, int fromIndex, int toIndex, ConcurrentHashMap concurrentHashMap, CountDownLatch countDownLatch) {
        this.taskType = 1;
        this.results = copyOnWriteArrayList;
        this.context = activity;
        this.packages = arrayList;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.filterMap = concurrentHashMap;
        this.latch = countDownLatch;
    }

    public AppListLoadTask(CopyOnWriteArrayList copyOnWriteArrayList, ArrayList arrayList, int fromIndex, int toIndex, Function function, ConcurrentHashMap concurrentHashMap, CountDownLatch countDownLatch) {
        this.taskType = 0;
        this.results = copyOnWriteArrayList;
        this.packages = arrayList;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.context = function;
        this.filterMap = concurrentHashMap;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        ArrayList chunkResults;
        switch (this.taskType) {
            case 0:
                // A view over packages, not a copy, so the list must not change structurally while
                // tasks run.
                List subList = this.packages.subList(this.fromIndex, this.toIndex);
                NotificationBackend notificationBackend = NotificationBackend.InstanceHolder.INSTANCE;
                ArrayList cfgList = new ArrayList();
                for (AppInfo2 appInfo : (List<AppInfo2>) subList) {
                    AppInfoManager appInfoManager = AppInfoManager.AppInfoHolder.INSTANCE;
                    // Loaded lazily from preferences; tasks racing here may each put the same
                    // saved entries, which leaves the same content.
                    if (appInfoManager.showMap.isEmpty()) {
                        appInfoManager.showMap.putAll(AppInfoManager.loadBoolMap("showMap"));
                    }
                    // An app is kept only when the show map does not filter it and the Function
                    // returns false for it.
                    if (!AppListManager.isAppFiltered(appInfo, appInfoManager.showMap)
                            && !((Boolean) ((Function) this.context).apply(appInfo)).booleanValue()) {
                        // Apps lacking the post-notification permission are logged and left out.
                        if (!NotificationHelper.hasPostNotificationPermission(appInfo.packageName)) {
                            HwLog2.infoLog(
                                    "AppListManager",
                                    LogUtil.newBuilder("pkg: ").append(appInfo.packageName)
                                            .append(" has no NOTIFICATION permission").toString());
                        } else {
                            NotificationAllCfgInfo notificationAllCfgInfo =
                                    new NotificationAllCfgInfo(appInfo, this.filterMap);
                            // Enabled reflects the backend's current setting for this uid and
                            // package.
                            notificationAllCfgInfo.enabled = notificationBackend.areNotificationsEnabled(
                                    notificationAllCfgInfo.uid, notificationAllCfgInfo.packageName);
                            AppListManager.processNfnSwitchStatus(notificationAllCfgInfo);
                            cfgList.add(notificationAllCfgInfo);
                        }
                    }
                }
                chunkResults = cfgList;
                this.results.addAll(chunkResults);
                this.latch.countDown();
                return;
            default:
                List superSubList = this.packages.subList(this.fromIndex, this.toIndex);
                ArrayList superList = new ArrayList();
                for (AppInfo2 appInfo : (List<AppInfo2>) superSubList) {
                    // Apps that must always show skip both exclusion checks below.
                    if (!DefaultValueHelper.getInstance().shouldAlwaysShow((Context) this.context, appInfo.packageName)) {
                        AppInfoManager appInfoManager = AppInfoManager.AppInfoHolder.INSTANCE;
                        if (appInfoManager.superNotificationShowMap.isEmpty()) {
                            appInfoManager.superNotificationShowMap.putAll(
                                    AppInfoManager.loadBoolMap("superNotificationShowMap"));
                        }
                        // && binds tighter than ||, so the app is skipped if it is blocked, or if
                        // it is the telecom package on a capability-limited device.
                        if (SuperAppListManager.isNotificationBlocked(appInfo, appInfoManager.superNotificationShowMap)
                                || "com.android.server.telecom".equals(appInfo.packageName)
                                && DeviceCapabilityUtils.isCapabilityLimited()) {
                            continue;
                        }
                    }
                    SuperNotificationInfo superNotificationInfo =
                            new SuperNotificationInfo(appInfo, this.filterMap);
                    int switchState = SuperNotificationUtils.InstanceHolder.instance.getAppSuper(
                            superNotificationInfo.uid, superNotificationInfo.packageName);
                    boolean enabled = true;
                    // Only a switch state of 1 counts as enabled.
                    if (switchState != 1) {
                        enabled = false;
                    }
                    superNotificationInfo.enabled = enabled;
                    SuperAppListManager.processNfnSwitchStatus(superNotificationInfo);
                    superList.add(superNotificationInfo);
                }
                chunkResults = superList;
                this.results.addAll(chunkResults);
                this.latch.countDown();
                return;
        }
    }
}
