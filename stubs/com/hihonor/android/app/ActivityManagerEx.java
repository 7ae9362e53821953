/*
 * Stand-in for com.hihonor.android.app.ActivityManagerEx (the vendor SDK's wrapper over the hidden
 * activity-manager API). Hands on to ActivityManager / IActivityManager / IActivityTaskManager; the
 * vendor's activity-notifier hub and cast displays have no stock counterpart and keep a plain state.
 */
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDataObserver;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManagerEx {
    private static final Map<IHwActivityNotifierEx, String> NOTIFIERS = new ConcurrentHashMap<>();

    /** Flags and importance of a running process, as the hidden RunningAppProcessInfo names them. */
    public static class RunningAppProcessInfoEx {
        public static final int FLAG_CANT_SAVE_STATE = 1;
        public static final int FLAG_PERSISTENT = 2;
        public static final int IMPORTANCE_CANT_SAVE_STATE = 350;
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    public static long[] getProcessPss(int[] pids) throws RemoteException {
        try {
            return ActivityManager.getService().getProcessPss(pids);
        } catch (RuntimeException e) {
            return new long[pids == null ? 0 : pids.length];
        }
    }

    public static void resumeAppSwitches() throws RemoteException {
        try {
            ActivityTaskManager.getService().resumeAppSwitches();
        } catch (RuntimeException e) {
            // nothing to resume
        }
    }

    public static int startActivityFromRecents(int taskId, Bundle options) {
        try {
            return ActivityTaskManager.getService().startActivityFromRecents(taskId, options);
        } catch (RemoteException | RuntimeException e) {
            return -1;
        }
    }

    public static boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        try {
            return ActivityManager.getService().clearApplicationUserData(packageName, false, observer,
                    UserHandle.myUserId());
        } catch (RemoteException | RuntimeException e) {
            return false;
        }
    }

    /** The top resumed activity; the stock API does not hand it out, so none is known. */
    public static ActivityInfo getLastResumedActivity() {
        return null;
    }

    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ActivityTaskManager.getService().getTasks(1, false, false, -1);
            return tasks == null ? new ArrayList<>() : tasks;
        } catch (RemoteException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static int getActivityWindowMode(Activity activity) {
        return activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        if (notifier != null) {
            NOTIFIERS.put(notifier, reason);
        }
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        if (notifier != null) {
            NOTIFIERS.remove(notifier);
        }
    }

    /** Mirror casting to another device; none runs here. */
    public static boolean isMirrorCast(String castType) {
        return false;
    }

    public static int getVirtualDisplayId(String castType) {
        return -1;
    }
}
