/*
 * Stand-in for com.hihonor.android.app.admin.DevicePolicyManagerEx (the vendor SDK's wrapper over
 * DevicePolicyManager's hidden API). Hands on to android.app.admin.DevicePolicyManager.
 */
package com.hihonor.android.app.admin;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

public class DevicePolicyManagerEx {
    public static boolean packageHasActiveAdmins(DevicePolicyManager manager, String packageName, int userId) {
        return manager != null && manager.packageHasActiveAdmins(packageName, userId);
    }

    public static boolean isDeviceManaged(Context context) {
        DevicePolicyManager manager = context.getSystemService(DevicePolicyManager.class);
        return manager != null && manager.isDeviceManaged();
    }
}
