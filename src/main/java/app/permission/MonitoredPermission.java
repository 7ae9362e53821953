/*
 * Holds one permission entry of one package for one user and lets callers grant, revoke, re-read
 * and query it. The permission code picks one of four handling paths. Class E codes go through
 * PermissionDataAdapter as a granted flag, class F codes through the install-packages mode, class
 * G codes through AddViewAppManager, and codes that SensorDataUtils treats as default through an
 * app op mode. The granted and opAllowed fields cache the last known state. Package info is
 * fetched once and reused by every path.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.addview.AddViewAppManager;
import app.backup.store.HwPermissionHelper;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.data.PermissionDataAdapter;
import app.permission.model.PermissionGroups;
import app.permission.state.PermissionParams;
import app.permission.util.PermissionUtils;
import app.sensor.utils.SensorDataUtils;

import app.permission.ops.AppOpsHelper;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;

import java.math.BigInteger;

/**
 *  permission used.
 *
 *
 */
public final class MonitoredPermission {
    // permission
    public final BigInteger permissionType;

    // user id
    public int userId;

    // permission granted or not
    public boolean granted;

    // ops granted or not
    public boolean opAllowed;

    // package name
    public final String pkgName;

    // context
    public Context context;

    /**
     * Filled lazily by getPackageInfo. It stays null when the lookup fails and is tried again on
     * the next call.
     */
    public PackageInfo packageInfo;

    /**
     * Permission: HwMonitoredPermission.
     *
     * @param ctx context
     * @param permissionParams permission data
     * @param userId user id
     */
    public MonitoredPermission(@NonNull final Context ctx, @NonNull PermissionParams permissionParams, int userId) {
        this.context = ctx;
        this.granted = permissionParams.granted;
        String op = permissionParams.opName;
        this.opAllowed = permissionParams.opAllowed;
        this.permissionType = permissionParams.permissionCode;
        this.pkgName = permissionParams.pkgName;
        this.userId = userId;
        // Only class F and G entries register an op-change listener for this user, op name and
        // package.
        if (PermissionGroups.isClassFType(this.permissionType) || PermissionGroups.isClassGType(this.permissionType)) {
            Logger2.logInfo("HwMonitoredPermission",
                "startListenOpChange op = " + op + " package name is " + pkgName);
            AppOpsHelper.getInstance().startListenOpChange(this.userId, op, pkgName);
        }
    }

    public PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // The lookup uses the user id that UserHandleEx.getUserId derives from userId. An
                // unknown package is logged and leaves packageInfo null.
                packageInfo = PackageManagerEx.getPackageInfoAsUser(packageManager, pkgName, 0,
                        UserHandleEx.getUserId(userId));
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("HwMonitoredPermission", "getAppInfo NameNotFoundException!");
                packageInfo = null;
            }
        }
        return packageInfo;
    }

    /**
     * grantHwMonitorPermission.
     */
    public boolean grantPermission() {
        // Returns false without changing any state when the package info or its application info
        // is missing.
        PackageInfo pkgInfo = getPackageInfo();
        if (pkgInfo == null) {
            Logger2.logInfo("HwMonitoredPermission", "grantHwMonitorPermission pkgInfo is null!");
            return false;
        }
        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
        if (applicationInfo == null) {
            Logger2.logInfo("HwMonitoredPermission", "revokeHwMonitorPermission get null applicationInfo!");
            return false;
        }
        Logger2.logInfo("HwMonitoredPermission",
            LogUtil.newBuilder("grantHwMonitorPermission permission is ").append(this.toString()).toString());
        boolean result = false;
        // The first matching class wins, tested in the order E, F, G, then the sensor default
        // codes. A grant passes mode value 1 to the adapter, and revoke below passes 2.
        if (PermissionGroups.isClassEType(permissionType)) {
            result = true;
            PermissionDataAdapter.getInstance().setHwPermission(applicationInfo.uid,
                    1, pkgInfo.packageName, permissionType);
            granted = true;
        } else if (PermissionGroups.isClassFType(permissionType)) {
            result = true;
            PermissionDataAdapter.getInstance().setInstallPackagesMode(applicationInfo.uid,
                    1, pkgInfo.packageName);
            opAllowed = true;
        } else if (PermissionGroups.isClassGType(permissionType)) {
            result = true;
            AddViewAppManager.getInstance(context).setAddviewPermissionByPackageName(
               UserHandleEx.getUserId(applicationInfo.uid), pkgInfo.packageName, true, false);
            opAllowed = true;
        } else if (SensorDataUtils.isDefaultValue(permissionType)) {
            opAllowed = true;
            granted = true;
            // getPackageInfo is called again here but returns the value already cached at the top
            // of the method.
            SensorDataUtils.setOpMode(0, getPackageInfo(), pkgName);
        } else {
            Logger2.logError("HwMonitoredPermission", "grantHwMonitorPermission invalid permission code!");
        }
        return result;
    }

    /**
     * revokeHwMonitorPermission.
     */
    public boolean revokePermission() {
        // Revoke returns true both when the package info or application info is missing and when
        // no class matches. A matched class E, F or G sets result to false.
        PackageInfo pkgInfo = getPackageInfo();
        if (pkgInfo == null) {
            Logger2.logError("HwMonitoredPermission", "revokeHwMonitorPermission get null PackageInfo!");
            return true;
        }
        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
        if (applicationInfo == null) {
            Logger2.logError("HwMonitoredPermission", "revokeHwMonitorPermission get null applicationInfo!");
            return true;
        }
        Logger2.logInfo(
            "HwMonitoredPermission",
            LogUtil.newBuilder("revokeHwMonitorPermission permission is ").append(this.toString()).toString());
        boolean result = true;
        // Only the flag the class uses is cleared: granted for E, opAllowed for F and G, and both
        // for the sensor path, which sets op mode 2.
        if (PermissionGroups.isClassEType(permissionType)) {
            result = false;
            PermissionDataAdapter.getInstance().setHwPermission(applicationInfo.uid,
                    2, pkgInfo.packageName, permissionType);
                    granted = false;
        } else if (PermissionGroups.isClassFType(permissionType)) {
            result = false;
            PermissionDataAdapter.getInstance().setInstallPackagesMode(applicationInfo.uid,
                2, pkgInfo.packageName);
        opAllowed = false;
        } else if (PermissionGroups.isClassGType(permissionType)) {
            result = false;
            AddViewAppManager.getInstance(context).setAddviewPermissionByPackageName(
                    UserHandleEx.getUserId(applicationInfo.uid), pkgInfo.packageName, false, false);
             opAllowed = false;
        } else if (SensorDataUtils.isDefaultValue(permissionType)) {
            opAllowed = false;
            granted = false;
            SensorDataUtils.setOpMode(2, getPackageInfo(), pkgName);
        } else {
            Logger2.logError("HwMonitoredPermission", "revokeHwMonitorPermission invalid permission code!");
        }
        return result;
    }

    /**
     * refreshState.
     */
    public void refreshState() {
        // Re-reads the state from the system instead of trusting the cached flags. Class G is
        // tested first here, while grant and revoke test E first.
        if (PermissionGroups.isClassGType(permissionType)) {
            opAllowed = AddViewAppManager.getInstance(context).getAddviewPermissionByPackageName(
                UserHandleEx.getUserId(userId), pkgName);
        } else if (PermissionGroups.isClassFType(permissionType)) {
            boolean checkResult = false;
            // A class F code that is also a sensor default code reads the sensor op mode, where
            // mode 0 counts as allowed.
            if (SensorDataUtils.isDefaultValue(permissionType)) {
                int opMode = SensorDataUtils.getOpModeFromInfo(getPackageInfo(), pkgName);
                checkResult = opMode == 0;
            } else {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int opCode = PermissionUtils.getOpsCode(this.permissionType);
                PackageInfo pkgInfo = getPackageInfo();
                // Without package info, checkResult stays false and opAllowed becomes false.
                if (pkgInfo == null) {
                    Logger2.logError("HwMonitoredPermission", "checkOpAllowed package info is null!");
                } else {
                    // Defaults to 2 so that a SecurityException from checkOp leaves checkResult
                    // false; only mode 0 counts as allowed.
                    int checkResultInt = 2;
                    try {
                        checkResultInt = AppOpsManagerEx.checkOp(appOpsManager, opCode, pkgInfo.applicationInfo.uid,
                            pkgName);
                    } catch (SecurityException e) {
                        Logger2.logError("HwMonitoredPermission", "checkOpAllowed, checkOp exception!");
                    }
                    checkResult = checkResultInt == 0;
                }
            }
            opAllowed = checkResult;
        } else if (PermissionGroups.isClassEType(permissionType)) {
            PackageInfo pkgInfo = getPackageInfo();
            // Returns early and leaves granted unchanged when the package info is missing.
            if (pkgInfo == null) {
                Logger2.logError("HwMonitoredPermission", "refresh package info is null!");
                return;
            }
            // A checkPermission result of 1 means granted. The raw result, uid, package and code
            // are also passed to PermissionDataAdapter.updateAppPermission.
            int result = HwPermissionHelper.checkPermission(pkgName,
                    UserHandleEx.getUserId(pkgInfo.applicationInfo.uid), permissionType);
            granted = result == 1;
            PermissionDataAdapter.getInstance().updateAppPermission(result, pkgInfo.applicationInfo.uid,
                pkgName, permissionType);
        } else if (SensorDataUtils.isDefaultValue(permissionType)) {
            int opMode = SensorDataUtils.getOpModeFromInfo(getPackageInfo(), pkgName);
            boolean checkResult = opMode == 0;
            opAllowed = checkResult;
            granted = checkResult;
        } else {
            Logger2.logInfo("HwMonitoredPermission", "invalid permission type!");
        }
    }

    /**
     * is the item checked?.
     *
     * @return true:is checked  false:not checked
     */
    public boolean isGranted() {
        // Sensor default codes ignore the cached flags and query the op mode on every call. Class
        // F and G report opAllowed, and all other codes report granted.
        boolean isGranted = granted;
        if (SensorDataUtils.isDefaultValue(permissionType)) {
            isGranted = SensorDataUtils.getOpModeFromInfo(getPackageInfo(), pkgName) == 0;
        } else if (PermissionGroups.isClassFType(permissionType) || PermissionGroups.isClassGType(permissionType)) {
            isGranted = opAllowed;
        }
        return isGranted;
    }

    @Override
    public String toString() {
        // The permission code is printed in binary, so a code of 5 appears as 101.
        return LogUtil.newBuilder(" pkgName ")
            .append(pkgName).append(" permission_type ")
            .append(permissionType.toString(2)).append(" granted ")
            .append(granted).append(" opAllowed ").append(opAllowed).toString();
    }
}
