/*
 * Stand-in for com.hihonor.android.content.pm.PackageManagerEx (the vendor SDK's wrapper over
 * PackageManager's hidden per-user and permission API). Hands on to android.content.pm.PackageManager.
 */
package com.hihonor.android.content.pm;

import android.app.AppGlobals;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.UserHandle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageManagerEx {
    /** Told the uid whose runtime permissions changed. */
    public interface HwOnPermissionsChangedListener {
        void onPermissionsChanged(int uid);
    }

    private final Map<HwOnPermissionsChangedListener, PackageManager.OnPermissionsChangedListener> mListeners =
            new ConcurrentHashMap<>();

    public void addHwOnPermissionsChangedListener(PackageManager packageManager,
            HwOnPermissionsChangedListener listener) {
        PackageManager.OnPermissionsChangedListener bridge = listener::onPermissionsChanged;
        mListeners.put(listener, bridge);
        packageManager.addOnPermissionsChangeListener(bridge);
    }

    public void removeHwOnPermissionsChangedListener(PackageManager packageManager,
            HwOnPermissionsChangedListener listener) {
        PackageManager.OnPermissionsChangedListener bridge = mListeners.remove(listener);
        if (bridge != null) {
            packageManager.removeOnPermissionsChangeListener(bridge);
        }
    }

    public static int getPermissionFlags(PackageManager pm, String permission, String packageName, UserHandle user) {
        return pm.getPermissionFlags(permission, packageName, user);
    }

    public static void updatePermissionFlags(PackageManager pm, String permission, String packageName, int mask,
            int flags, UserHandle user) {
        pm.updatePermissionFlags(permission, packageName, mask, flags, user);
    }

    public static void grantRuntimePermission(PackageManager pm, String packageName, String permission,
            UserHandle user) {
        pm.grantRuntimePermission(packageName, permission, user);
    }

    public static void revokeRuntimePermission(PackageManager pm, String packageName, String permission,
            UserHandle user) {
        pm.revokeRuntimePermission(packageName, permission, user);
    }

    public static PackageInfo getPackageInfoAsUser(PackageManager pm, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfoAsUser(packageName, flags, userId);
    }

    public static ApplicationInfo getApplicationInfoAsUser(PackageManager pm, String packageName, int flags,
            int userId) throws PackageManager.NameNotFoundException {
        return pm.getApplicationInfoAsUser(packageName, flags, userId);
    }

    public static List<PackageInfo> getInstalledPackagesAsUser(PackageManager pm, int flags, int userId) {
        return pm.getInstalledPackagesAsUser(flags, userId);
    }

    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags,
            int userId) {
        return pm.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    /** The permission that grants this one in the background (e.g. background location), or null. */
    public static String getBackgroundPermissionName(PermissionInfo info) {
        return info == null ? null : info.backgroundPermission;
    }

    public static void deleteApplicationCacheFiles(PackageManager pm, String packageName,
            IPackageDataObserverEx observer) {
        pm.deleteApplicationCacheFiles(packageName, observer == null ? null : observer.getObserver());
    }

    public static void deletePackage(PackageManager pm, String packageName, IPackageDeleteObserverEx observer,
            int flags) {
        pm.deletePackage(packageName, observer == null ? null : observer.getObserver(), flags);
    }

    /** True while the device runs its first boot after a system upgrade. */
    public static boolean isUpgrade() {
        try {
            return AppGlobals.getPackageManager().isDeviceUpgrading();
        } catch (RemoteException | RuntimeException e) {
            return false;
        }
    }

    /** The vendor's privilege class of a package (1 for its own privileged apps); none here. */
    public static int getPrivilegeAppType(String packageName) {
        return 0;
    }
}
