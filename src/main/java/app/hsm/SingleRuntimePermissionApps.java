/*
 * Builds RuntimePermissionApp entries for one runtime permission. For each app it reads the
 * granted bit from the package's requested-permission flags, the op mode from AppOpsManager, the
 * permission flags and the calendar op state, packs them into PermissionParams and a
 * PermissionEntry, and wraps that entry. Apps whose package cannot be found, or whose permission
 * is policy- or system-fixed, get no entry.
 */
package app.hsm;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import app.log2.Logger2;
import app.helper.LogUtil;
import app.permission.state.PermissionEntry;
import app.permission.state.PermissionParams;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;

public final class SingleRuntimePermissionApps extends PermissionApps {
    private static final String TAG = "SingleRuntimePermissionApps";
    public final BigInteger flags;
    public final String label;
    public final String permission;

    /**
     * The permission name is passed up as the inherited packageName and flags as the inherited
     * uid; this.flags keeps the raw argument, so it can be null while this.uid is ZERO.
     */
    public SingleRuntimePermissionApps(Context context, String label, String permission, BigInteger flags) {
        super(context, permission, flags);
        this.label = label;
        this.permission = permission;
        this.flags = flags;
    }

    @Override
    public final PermissionApp2 createPermissionApp(AppInfo appInfo) {
        String err = null;
        PermissionEntry permissionState = null;
        if (appInfo == null) {
            err = "createPermissionApp invalid param!";
        } else {
            UserHandle user = UserHandle.getUserHandleForUid(appInfo.getAppUid());
            String permName = this.permission;
            // A missing package is logged here and again below with the generic failure message,
            // and the method returns null.
            PackageInfo packageInfo = getPackageInfo(UserHandleEx.getUserId(appInfo.getAppUid()), appInfo.getPkgName());
            if (packageInfo == null) {
                Logger2.e(TAG, LogUtil.newBuilder("PackageInfo is null for ").append(appInfo.getPkgName()).toString());
            } else {
                boolean isPermissionGrant = false;
                // An empty permission name leaves the granted state false but does not stop the
                // entry from being built.
                if (TextUtils.isEmpty(permName)) {
                    Logger2.e(TAG, "isPermissionGrant packageInfo is null!");
                } else {
                    // The first matching name whose index lies inside the flags array decides:
                    // granted when bit value 2 is set. For example, permissions A, B with flags 0,
                    // 2 and name B give i = 1 and 2 & 2 != 0, so granted. A match past the end of
                    // the flags array is skipped and the scan continues.
                    String[] permissions = packageInfo.requestedPermissions;
                    if (permissions != null) {
                        int length = permissions.length;
                        for (int i = 0; i < length; i++) {
                            if (permName.equals(permissions[i])) {
                                if (i < packageInfo.requestedPermissionsFlags.length) {
                                    if ((packageInfo.requestedPermissionsFlags[i] & 2) != 0) {
                                        isPermissionGrant = true;
                                    }
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
                String op = "";
                if (permName != null) {
                    op = AppOpsManager.permissionToOp(permName);
                }
                AppOpsManager aom = this.context.getSystemService(AppOpsManager.class);
                boolean isOpAllow = false;
                // Only MODE_ALLOWED counts; an empty op or a missing AppOpsManager logs and leaves
                // it false.
                if (!TextUtils.isEmpty(op) && aom != null) {
                    isOpAllow = aom.checkOpNoThrow(op, appInfo.getAppUid(), appInfo.getPkgName()) == AppOpsManager.MODE_ALLOWED;
                } else {
                    Logger2.e(TAG, "isApkOpAllow op is empty, or aom is null!");
                }
                int permFlag = PermissionUtils.getPermissionFlagsOrDefault(getContext(),
                        this.permission, appInfo.getPkgName(), user);
                PermissionParams param = new PermissionParams(this.permission, null, packageInfo);
                param.setOpName(op);
                param.setOpAllowed(isOpAllow);
                param.setGranted(isPermissionGrant);
                param.setPermissionFlags(permFlag);
                // The calendar check uses the inherited uid, which is the flags value or ZERO.
                param.setForegroundFlag(PermissionUtils.isCalendarOpAllowed(
                        this.permission, this.uid, packageInfo.applicationInfo));
                permissionState = new PermissionEntry(
                        getContext(),param);
            }
            if (permissionState == null) {
                err = "createPermissionApp create Permission failed!";
            }
        }
        if (permissionState == null) {
            Logger2.e(TAG, err);
            return null;
        } else if (permissionState.isPolicyFixed() || permissionState.isSystemFixed()) {
            // Fixed permissions yield null without a log, so such apps are simply left out.
            return null;
        } else {
            // The label becomes the entry's group name and flags its uid; the entry is attached at
            // once so the queries report real state, and one-time mode follows the AppInfo's
            // support for it.
            RuntimePermissionApp app = new RuntimePermissionApp(getContext(),
                    appInfo.getPkgName(), UserHandleEx.getUserId(appInfo.getAppUid()), this.permission, this.label, this.flags);
            app.setRuntimeApp(permissionState);
            if (appInfo.isSupportOneTimePermission()) {
                app.enableOneTime();
            } else {
                app.disableOneTime();
            }
            return app;
        }
    }
}
