/*
 * Removes a package's device administrator registration. removeAppActiveAdmin checks its input and
 * obtains DevicePolicyManager. It asks whether the package has an active admin for this process's
 * user and, if so, resumes app switches. It then removes the first admin component of that package
 * found by getCurrentComponent.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.admin.DevicePolicyManagerEx;
import com.hihonor.android.os.UserHandleEx;

import java.util.List;

public class ActiveAdminUtil {
    private static final String TAG = "ActiveAdminUtil";

    /**
     * Returns the first active admin whose package name equals packageName. It returns null when
     * the manager is null, there are no admins, or nothing matches. A package with several admin
     * receivers has only the first one returned.
     */
    private static ComponentName getCurrentComponent(String packageName, DevicePolicyManager devicePolicyManager) {
        if (devicePolicyManager == null) {
            HwLog.error(TAG, "devicePolicyManager is null");
            return null;
        }
        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
        if (activeAdmins == null || activeAdmins.isEmpty()) {
            HwLog.error(TAG, "listCompNames is null or is empty");
            return null;
        }
        for (ComponentName componentName : activeAdmins) {
            if (componentName.getPackageName().equals(packageName)) {
                return componentName;
            }
        }
        return null;
    }

    /**
     * Returns quietly on a null context, an empty package name, or a package without an active
     * admin.
     */
    public static void removeAppActiveAdmin(Context context, String packageName) {
        DevicePolicyManager devicePolicyManager = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            HwLog.error(TAG, "context is null or package name is empty.");
            return;
        }
        try {
            // The instanceof check guards the cast; getSystemService is called a second time for
            // the actual value.
            if (context.getSystemService("device_policy") instanceof DevicePolicyManager) {
                devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
            }
            if (devicePolicyManager == null) {
                HwLog.error(TAG, "devicePolicyManager is null");
            } else {
                boolean packageHasActiveAdmins = DevicePolicyManagerEx.packageHasActiveAdmins(devicePolicyManager,
                        packageName, UserHandleEx.getUserId(Process.myUid()));
                HwLog.info(TAG, "pkgName: " + packageName + ",isDevicePolicy: " + packageHasActiveAdmins);
                if (!packageHasActiveAdmins) {
                    return;
                }
                // App switches are resumed before the admin component is looked up and removed.
                ActivityManagerEx.resumeAppSwitches();
                ComponentName currentComponent = getCurrentComponent(packageName, devicePolicyManager);
                if (currentComponent != null) {
                    devicePolicyManager.removeActiveAdmin(currentComponent);
                }
            }
        } catch (RemoteException e) {
            HwLog.error(TAG, "remove active admin remote exception.");
        }
    }
}
