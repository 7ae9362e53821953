/*
 * Stand-in for com.hihonor.android.app.AppOpsManagerEx (the vendor SDK's wrapper over AppOpsManager's
 * hidden op-code API). Hands on to android.app.AppOpsManager.
 */
package com.hihonor.android.app;

import android.app.AppOpsManager;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppOpsManagerEx {
    public static int checkOp(AppOpsManager appOps, int op, int uid, String packageName) {
        return appOps.checkOpNoThrow(op, uid, packageName);
    }

    public static void setMode(AppOpsManager appOps, int op, int uid, String packageName, int mode) {
        appOps.setMode(op, uid, packageName, mode);
    }

    public static void setUidMode(AppOpsManager appOps, String op, int uid, int mode) {
        appOps.setUidMode(op, uid, mode);
    }

    /** Package name to mode of the given op, for the packages of one user. */
    public static Map<String, Integer> getPackagesForOp(AppOpsManager appOps, int op, int userId) {
        Map<String, Integer> result = new HashMap<>();
        List<AppOpsManager.PackageOps> packages = appOps.getPackagesForOps(new int[] {op});
        if (packages == null) {
            return result;
        }
        for (AppOpsManager.PackageOps pkg : packages) {
            if (UserHandle.getUserId(pkg.getUid()) != userId) {
                continue;
            }
            for (AppOpsManager.OpEntry entry : pkg.getOps()) {
                if (entry.getOp() == op) {
                    result.put(pkg.getPackageName(), entry.getMode());
                }
            }
        }
        return result;
    }
}
