package com.hihonor.systemmanager.comm.grule.rules.appflag;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Rule that matches the apps a user cannot remove: those installed on the system image.
 */
public final class NonRemovableAppRule {
    /**
     * True when the package is installed and flagged as a system app; an unknown package or a
     * missing context does not match.
     */
    public boolean contains(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
