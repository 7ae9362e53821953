/*
 * Force-stops an app by package name through ActivityManager and returns true only when the
 * reflected call returns without throwing. Every failure path logs and returns false instead of
 * throwing.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessUtils {
    private static final String TAG = "ProcessUtils";

    public static boolean killApplication(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            HwLog.error(TAG, "package is not exist or killApplication context is null");
            return false;
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            HwLog.error(TAG, "activityManager is null for " + packageName);
            return false;
        }
        try {
            // forceStopPackage is called through reflection
            Method forceStopPkg = activityManager.getClass().getMethod("forceStopPackage", String.class);
            forceStopPkg.invoke(activityManager, packageName);
            return true;
        } catch (NoSuchMethodException | SecurityException e) {
            HwLog.error(TAG, "No method found for forceStopPkg");
            return false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            HwLog.error(TAG, "Cannot invoke forceStopPkg");
            return false;
        }
    }
}
