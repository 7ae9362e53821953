/*
 * Restricts and releases a single app's permissions and notification access.
 * checkBehaviorPermission reads the app's requested permissions and their permission flags. When
 * POST_NOTIFICATIONS, or one of RestrictedPackageCache.SENSITIVE_PERMISSIONS, lacks bit 2 in those
 * flags, it calls setNotificationMode or applyBehaviorControl to restrict it. Those two methods
 * write flag values with bit 2 set when restricting and 0 when releasing, so later checks leave an
 * already restricted package alone. notifyNetAppList separately updates the package's network mode
 * and tells in-process listeners through a local broadcast. All methods are static and use the
 * application context from SystemUtils.
 */
package app.risk;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Binder;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;

import app.addview.AddViewAppManager;
import app.context2.SystemUtils;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;
import app.log2.Logger2;
import security.permission.PermissionServiceManager;

import java.math.BigInteger;
import java.util.Optional;

public final class MaliciousControlBehavior {

    /**
     * The notification check and the sensitive-permission check run independently. A permission
     * counts as granted when flags & 2 equals 2, when getPermissionInfo returns null, or when it
     * throws NameNotFoundException; only a known permission without that bit triggers control. For
     * example, flags 3 gives 2 and is skipped, while flags 1 gives 0 and acts. The notification
     * loop stops at its first trigger and the sensitive loop returns after one
     * applyBehaviorControl call, so each action runs at most once per check.
     */
    public static void checkBehaviorPermission(String packageName, boolean isControlNotify, boolean isControlSms) {
        Context context = SystemUtils.getAppContext();
        if (context == null) {
            Logger2.logError("MaliciousControlBehavior", "checkBehaviorPermission: context is null");
            return;
        }
        Optional<PackageInfo> packageInfo = security.permission.PermissionUtils.getPackageInfo(context, packageName);
        if (!packageInfo.isPresent()) {
            Logger2.logWarning("MaliciousControlBehavior", "checkBehaviorPermission: packageInfo is null.");
            return;
        }
        String[] permissions = packageInfo.get().requestedPermissions;
        if (permissions == null) {
            Logger2.logError("MaliciousControlBehavior", "checkBehaviorPermission: permissions is null.");
            return;
        }
        int userId = UserHandleEx.myUserId();
        UserHandle userHandle = UserHandle.of(userId);
        if (userHandle == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (isControlNotify) {
            int i = 0;
            while (i < permissions.length) {
                String notifyPermission = permissions[i];
                if (!"android.permission.POST_NOTIFICATIONS".equals(notifyPermission)) {
                    i = i + 1;
                    continue;
                } else {
                    boolean isGranted;
                    try {
                        PermissionInfo permissionInfo = packageManager.getPermissionInfo(notifyPermission, 0);
                        int flags = PackageManagerEx.getPermissionFlags(packageManager, notifyPermission, packageName, userHandle);
                        if (permissionInfo != null) {
                            int granted = flags & 2;
                            if (granted != 2) {
                                isGranted = false;
                            } else {
                                isGranted = true;
                            }
                        } else {
                            isGranted = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        isGranted = true;
                    }
                    if (!isGranted) {
                        setNotificationMode(packageName, true);
                        break;
                    } else {
                        i = i + 1;
                        continue;
                    }
                }
            }
        }
        if (isControlSms) {
            int i = 0;
            while (i < permissions.length) {
                String permission = permissions[i];
                String[] restrictPermissions = RestrictedPackageCache.SENSITIVE_PERMISSIONS;
                int length = restrictPermissions.length;
                boolean isSensitive = false;
                int j = 0;
                while (j < length) {
                    String restrict = restrictPermissions[j];
                    if (restrict.equals(permission)) {
                        isSensitive = true;
                        break;
                    }
                    j = j + 1;
                }
                if (isSensitive) {
                    boolean isGranted;
                    try {
                        PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
                        int flags = PackageManagerEx.getPermissionFlags(packageManager, permission, packageName, userHandle);
                        if (permissionInfo != null) {
                            int granted = flags & 2;
                            if (granted != 2) {
                                isGranted = false;
                            } else {
                                isGranted = true;
                            }
                        } else {
                            isGranted = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        isGranted = true;
                    }
                    if (!isGranted) {
                        applyBehaviorControl(packageName, true);
                        return;
                    }
                }
                i = i + 1;
            }
        }
    }

    /**
     * Does nothing when PermissionServiceManager has no instance. A restricted package gets mode 0
     * and an unrestricted one mode 1. The NET_CONTROL broadcast is sent only after that update,
     * and only within this process, since it goes through LocalBroadcastManager.
     */
    public static void notifyNetAppList(String packageName, boolean netRestrict) {
        PermissionServiceManager mgr = PermissionServiceManager.getInstance();
        if (mgr != null) {
            int mode = !netRestrict ? 1 : 0;
            PermissionServiceManager.updatePackageNetworkMode(mode, packageName);
            Context context = SystemUtils.appContext;
            if (context == null) {
                Logger2.logError("MaliciousControlBehavior", "notifyNetAppList: context is null");
                return;
            }
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
            broadcaster.sendBroadcast(new Intent("com.hihonor.systemmanger.NET_CONTROL"));
        }
    }

    /**
     * With needMobileData true it restricts the app in two passes: first over all requested
     * permissions, then over the sensitive ones and the install-packages operation. With false
     * only the second pass runs, clearing the sensitive flags and setting the operation back to
     * its default mode. A missing context, package info or permission list ends the call before
     * anything changes.
     */
    public static void applyBehaviorControl(String packageName, boolean needMobileData) {
        Context context = SystemUtils.getAppContext();
        if (context == null) {
            Logger2.logError("MaliciousControlBehavior", "context is null");
            return;
        }
        Optional<PackageInfo> optional = security.permission.PermissionUtils.getPackageInfo(context, packageName);
        if (!optional.isPresent()) {
            Logger2.logWarning("MaliciousControlBehavior", "packageInfo is null.");
            return;
        }
        PackageInfo pkgInfo = optional.get();
        String[] permissions = pkgInfo.requestedPermissions;
        if (permissions == null) {
            Logger2.logWarning("MaliciousControlBehavior", "permissions is null.");
            return;
        }
        // Clearing the calling identity makes the permission and app-op changes run as this
        // process rather than as a binder caller that reached this method; the token is restored
        // at the end.
        long identityToken = Binder.clearCallingIdentity();
        if (needMobileData) {
            String[] allPermissions = pkgInfo.requestedPermissions;
            boolean isValid;
            // The first pass needs a non-empty permission list and applicationInfo, because it
            // reads the uid from applicationInfo.
            if (allPermissions != null && allPermissions.length != 0 && pkgInfo.applicationInfo != null) {
                isValid = true;
            } else {
                Logger2.logWarning("MaliciousControlBehavior", "appPermissions is null");
                isValid = false;
            }
            if (isValid) {
                String[] requestedPermissions = pkgInfo.requestedPermissions;
                AddViewAppManager addViewMgr = AddViewAppManager.getInstance(context);
                ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
                int uid = applicationInfo.uid;
                boolean isAddview = false;
                // The add-view permission is turned off for the app's uid before the
                // per-permission loop runs.
                addViewMgr.setAddviewPermissionForUid(uid, packageName, isAddview);
                ApplicationInfo appliInfo = pkgInfo.applicationInfo;
                int userId;
                // userId is taken from the app's uid, so the vendor permission calls target the
                // user that owns the app.
                if (appliInfo != null) {
                    userId = UserHandleEx.getUserId(appliInfo.uid);
                } else {
                    userId = ActivityManagerEx.getCurrentUser();
                }
                for (String permission : requestedPermissions) {
                    // The permission's code picks the route: Android dangerous permissions are
                    // revoked as runtime permissions, and all others are set to 2 through
                    // setHwPermission.
                    BigInteger permissionCode = PermissionUtils.getPermissionCode(permission);
                    // MANAGE_EXTERNAL_STORAGE gets its own mode call in addition to the code-based
                    // branch below.
                    if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
                        PermissionUtils.setManageExternalStorageMode(pkgInfo.applicationInfo.uid);
                    }
                    boolean isDangerous = PermissionGroups.isAndroidDangerousPermission(permissionCode);
                    if (isDangerous) {
                        PermissionUtils.setRuntimePermission(context, packageName, permission, false);
                    } else {
                        PermissionUtils.setHwPermission(context, packageName, userId, permissionCode, 2);
                    }
                    // SEND_SMS and CALL_PHONE also set permissionBit13 and permissionBit20 to 2,
                    // on top of the code-based call above.
                    if ("android.permission.SEND_SMS".equals(permission)) {
                        PermissionUtils.setHwPermission(context, packageName, userId, PermissionBits.permissionBit13, 2);
                    }
                    if ("android.permission.CALL_PHONE".equals(permission)) {
                        PermissionUtils.setHwPermission(context, packageName, userId, PermissionBits.permissionBit20, 2);
                    }
                }
            }
        }

        PackageManager packageManager = context.getPackageManager();
        int userId = UserHandleEx.myUserId();
        UserHandle userHandle = UserHandle.getUserHandleForUid(userId);
        if (userHandle == null) {
            return;
        }
        Context appContext = SystemUtils.getAppContext();
        if (appContext == null) {
            Logger2.logError("MaliciousControlBehavior", "applyPolicy: context is null");
        } else {
            UserHandle myUserHandle = UserHandle.of(UserHandleEx.myUserId());
            int targetSdkVersion = pkgInfo.applicationInfo.targetSdkVersion;
            boolean legacy = false;
            // Apps targeting an SDK below 23 count as legacy; for example, targetSdkVersion 22 is
            // legacy.
            if (targetSdkVersion < 23) {
                legacy = true;
            }
            for (String perm : permissions) {
                String[] restrictPermissions = RestrictedPackageCache.SENSITIVE_PERMISSIONS;
                int length = restrictPermissions.length;
                boolean isRestrict = false;
                int j = 0;
                while (j < length) {
                    String restrict = restrictPermissions[j];
                    if (restrict.equals(perm)) {
                        isRestrict = true;
                        break;
                    }
                    j = j + 1;
                }

                // Restricting writes 2 for a legacy app and 3 otherwise, with the two named
                // permissions excluded from the legacy case, and adds 8 when
                // isNearbyDevicesNotSupportRuntime holds; releasing writes 0. For example, an SDK
                // 22 app with READ_SMS gets 2, or 10 in the nearby case, while an SDK 30 app gets
                // 3 or 11.
                if (isRestrict) {
                    int flags;
                    if (needMobileData) {
                        if (legacy && !"android.permission.ANSWER_PHONE_CALLS".equals(perm)
                                && !"com.android.permission.GET_INSTALLED_APPS".equals(perm)) {
                            flags = 2;
                        } else {
                            flags = 3;
                        }
                        boolean isNearbyNotSupport = PermissionUtils.isNearbyDevicesNotSupportRuntime(pkgInfo, perm);
                        if (isNearbyNotSupport) {
                            flags |= 8;
                        }
                    } else {
                        flags = 0;
                    }
                    // Mask 67 selects which flag bits updatePermissionFlags may change; bits
                    // outside it keep their current values.
                    int grantstateMask = 67;
                    PackageManagerEx.updatePermissionFlags(packageManager, perm, packageName, grantstateMask, flags, myUserHandle);
                }
                // This check sits outside the isRestrict branch, so REQUEST_INSTALL_PACKAGES is
                // handled whether or not it appears in the sensitive list.
                if (perm.equals("android.permission.REQUEST_INSTALL_PACKAGES")) {
                    AppOpsManager appOpsManager = (AppOpsManager) appContext.getSystemService("appops");
                    int id = pkgInfo.applicationInfo.uid;
                    // Op 66 is set for packages that request REQUEST_INSTALL_PACKAGES.
                    if (needMobileData) {
                        AppOpsManagerEx.setMode(appOpsManager, 66, id, packageName, AppOpsManager.MODE_IGNORED);
                    } else {
                        AppOpsManagerEx.setMode(appOpsManager, 66, id, packageName, AppOpsManager.MODE_DEFAULT);
                    }
                }
            }
        }
        Binder.restoreCallingIdentity(identityToken);
    }

    /**
     * Tells the permission service first, with mode 1 to add the package and 2 to remove it. It
     * then sets the flags of POST_NOTIFICATIONS under mask 67 to 3 when adding or 0 when removing.
     * The service call happens even when package info or requested permissions turn out to be
     * missing; in that case only the flag update is skipped.
     */
    public static void setNotificationMode(String packageName, boolean isAdd) {
        if (TextUtils.isEmpty(packageName)) {
            Logger2.logError("MaliciousControlBehavior", "setNotificationMode: pkgName is null or empty");
            return;
        }
        Context context = SystemUtils.appContext;
        if (context == null) {
            Logger2.logError("MaliciousControlBehavior", "setNotificationMode: context is null");
            return;
        }
        PermissionServiceManager mgr = PermissionServiceManager.getInstance();
        if (mgr != null) {
            int mode = isAdd ? 1 : 2;
            mgr.notifyMaliciousApp(context, mode, packageName);
        }
        Optional<PackageInfo> packageInfo = security.permission.PermissionUtils.getPackageInfo(context, packageName);
        if (!packageInfo.isPresent()) {
            Logger2.logWarning("MaliciousControlBehavior", "packageInfo is null.");
            return;
        }

        String[] permissions = packageInfo.get().requestedPermissions;
        if (permissions == null) {
            Logger2.logWarning("MaliciousControlBehavior", "permissions is null.");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        Context appContext = SystemUtils.getAppContext();
        if (appContext == null) {
            Logger2.logError("MaliciousControlBehavior", "setNotificationUserFixed: context is null");
            return;
        }
        int userId = UserHandleEx.myUserId();
        UserHandle userHandle = UserHandle.of(userId);
        for (String permission : permissions) {
            if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                int flags = isAdd ? 3 : 0;
                int mask = 67;
                PackageManagerEx.updatePermissionFlags(packageManager, permission, packageName, mask, flags, userHandle);
                // Only the first POST_NOTIFICATIONS entry is updated, and a package that does not
                // request it gets no flag change.
                return;
            }
        }
    }
}
