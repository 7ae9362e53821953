/*
 * Stand-in for com.hihonor.android.systemmanager.common.HwServiceManagerCommon (the vendor SDK's
 * access to hidden fields and methods of system-service classes). Hands on to the framework.
 */
package com.hihonor.android.systemmanager.common;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.os.UserHandle;

public class HwServiceManagerCommon {
    public static void setUidMode(AppOpsManager appOps, String op, int uid, int mode) {
        appOps.setUidMode(op, uid, mode);
    }

    public static int getRunningAppProcessInfoFlag(ActivityManager.RunningAppProcessInfo info) {
        return info.flags;
    }

    public static int getRecentTaskInfoUserId(ActivityManager.RecentTaskInfo info) {
        return info.userId;
    }
}
