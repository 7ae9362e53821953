/*
 * Handles a cloud-pushed permission request for one app: it parses the request, checks that the
 * app has the permission, reads the app's current state, and shows an EmergencyDialog only when
 * that state differs from the requested one. applyEmergencyData drives the flow and calls
 * parseData, getPermissionTitle and checkPermissionGranted in turn. Once the push passes the
 * initial check, invalid content is replaced by a placeholder with an empty package name. The
 * current state is read differently per permission group: through AddViewAppManager,
 * HwPermissionHelper, runtime-permission plus app-op checks, or a scan over the location
 * permissions.
 */
package ixnedex;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.core.app.AppOpsManagerCompat;

import app.backup.store.HwPermissionHelper;
import app.backup.store.UiResourceUtils;
import app.addview.AddViewAppManager;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;
import app.res.PackageHelper;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

/**
 * permission emergency manager
 *
 */
public final class EmergencyPermissionManager {
    /**
     * Used for package, app-op and resource lookups, and handed to each EmergencyDialog this class
     * shows.
     */
    public final Context context;

    public static volatile EmergencyPermissionManager instance;

    public EmergencyPermissionManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * analyze the data sent by cloud
     *
     * @param data the data sent by cloud
     * @return data analyzed
     */
    @NonNull
    public static ArrayMap<String, String> parseData(@NonNull String data) {
        // Splits on commas into key:value items, taking parts[0] as the key and parts[1] as the
        // value. For example, "packageName:pkg.x,permissionCode:3,isGrant:0" yields three entries.
        // "a:b:c" keeps only a→b, items without a colon are skipped, and a repeated key keeps its
        // last value.
        String[] items = data.split(",");
        ArrayMap<String, String> result = new ArrayMap<>();
        // Fewer than two comma items returns an empty map, even when the single item is a
        // well-formed pair such as "packageName:pkg.x".
        if (items.length < 2) {
            Logger2.logError("emergency-IxneDex", "permission emergency data illegal");
            return result;
        }
        for (String item : items) {
            String[] parts = item.split(":");
            if (parts.length < 2) {
                continue;
            }
            result.put(parts[0], parts[1]);
        }
        return result;
    }

    /**
     * Returns -1 when the package lacks the permission, or when the uid's packages or
     * AppOpsManager can't be found. Returns 0 when the permission has no app op or the op-code
     * lookup fails. Otherwise returns whatever AppOpsManagerEx.checkOp gives. The location scan
     * treats any value of 0 or more as granted, and the generic check compares the result with
     * PERMISSION_GRANTED (0).
     */
    public final int checkPermissionGranted(@NonNull String packageName,
                                       @NonNull PackageManager pManager,
                                       @NonNull PackageInfo packageInfo, @NonNull String perm) {
        // A denial from PackageManager ends the check with -1 before any app-op lookup.
        if (pManager.checkPermission(perm, packageName) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        // Only a null result is used here: a permission with no app op needs no further check and
        // counts as 0.
        String permission = perm != null ? AppOpsManagerCompat.permissionToOp(perm) : "";
        Logger2.logInfo("emergency-IxneDex",
                "checkPermissionGranted: permissionName: " + perm);
        if (permission == null) {
            Logger2.logInfo("emergency-IxneDex",
                    "checkPermissionGranted: op is null: " + perm);
            return 0;
        }

        String[] packages = context.getPackageManager()
                .getPackagesForUid(packageInfo.applicationInfo.uid);
        if (packages == null || packages.length <= 0) {
            Logger2.logError("emergency-IxneDex", "packageNames is null");
            return -1;
        }

        // The op is checked for the first package sharing the app's uid, which for a shared uid
        // may not be packageName.
        String pkgName = packages[0];
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        String errorMsg = "checkPermissionGranted: InvocationTargetException";
        if (appOpsManager == null) {
            return -1;
        }
        try {
            // permissionToOpCode is looked up by reflection and invoked with a null receiver, as a
            // static method. A result that isn't an Integer gives 0.
            Method permissionToOpCode = AppOpsManager.class.getDeclaredMethod(
                    "permissionToOpCode", String.class);
            Object result = permissionToOpCode.invoke(null, perm);
            if (result instanceof Integer) {
                int opCode = (Integer) result;
                return AppOpsManagerEx.checkOp(appOpsManager, opCode,
                        packageInfo.applicationInfo.uid, pkgName);
            } else {
                return 0;
            }
        } catch (NoSuchMethodException e) {
            errorMsg = "checkPermissionGranted: NoSuchMethodException";
        } catch (IllegalAccessException e) {
            errorMsg = "checkPermissionGranted: IllegalAccessException";
        } catch (InvocationTargetException e) {
            // InvocationTargetException
        }
        // Every reflection failure ends here and returns 0. An InvocationTargetException keeps the
        // default message.
        Logger2.logError("emergency-IxneDex", errorMsg);
        return 0;
    }

    /**
     * apply the data sent by cloud
     *
     * @param data the data sent by cloud
     */
    public final void applyEmergencyData(String data) {
        // A null context or an empty push stops here. Later problems with the content build a
        // placeholder instead of returning.
        if (this.context == null || TextUtils.isEmpty(data)) {
            Logger2.logError("emergency-IxneDex", "push data is null, ignore it.");
            return;
        }

        EmergencyData emergencyData;
        try {
            ArrayMap<String, String> resultMap = parseData(data);
            String pkgName = resultMap.get("packageName");
            String source = resultMap.get("permissionCode");
            String tmpValue = resultMap.get("isGrant");

            // A missing packageName or permissionCode, a missing isGrant, an empty title or a
            // non-numeric number all produce the same placeholder: empty package, not granted,
            // code 0, empty title.
            if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(source)) {
                Logger2.logError("emergency-IxneDex",
                        "pkgName or permissionCode is null");
                emergencyData = new EmergencyData("", false, BigInteger.valueOf(0L), "");
            } else if (TextUtils.isEmpty(tmpValue)) {
                Logger2.logError("emergency-IxneDex",
                        "value " + tmpValue + " is null");
                emergencyData = new EmergencyData("", false, BigInteger.valueOf(0L), "");
            } else {
                // isGrant "0" means grant and any other integer means revoke. A value like "abc"
                // throws and lands in the catch below.
                boolean isGranted = (Integer.parseInt(tmpValue) == 0);
                // The pushed number is a bit index, so "3" gives 1 shifted left by 3, which is 8.
                // A negative number shifts right instead, so "-2" gives 0.
                BigInteger permissionType = BigInteger.valueOf(1).shiftLeft(Integer.parseInt(
                        source));
                String permissionTitle = getPermissionTitle(permissionType);
                Logger2.logInfo("emergency-IxneDex",
                        "EmergencyPermissionData" + pkgName + ", " + permissionType + ", "
                                + isGranted + ", " + permissionTitle);
                // TextUtils.isEmpty also treats the null that getPermissionTitle can return as
                // empty.
                if (TextUtils.isEmpty(permissionTitle)) {
                    emergencyData = new EmergencyData("", false, BigInteger.valueOf(0L), "");
                } else {
                    emergencyData = new EmergencyData(pkgName, isGranted, permissionType,
                            permissionTitle);
                }
            }
        } catch (NumberFormatException e) {
            Logger2.logError("emergency-IxneDex",
                    "emergencyPermissionData catch exception:");
            emergencyData = new EmergencyData("", false, BigInteger.valueOf(0L), "");
        }

        // The placeholder's package name is "" rather than null, so it passes this check and goes
        // on to the package lookup.
        String pkg = emergencyData.getPackageName();
        if (pkg == null) {
            return;
        }
        PackageManager pm = this.context.getPackageManager();
        if (pm == null) {
            return;
        }
        PackageInfo info = null;
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages that are uninstalled but still keep
            // their data. A lookup failure leaves info null and ends the method.
            info = PackageHelper.getPackageInfo(PackageManager.MATCH_UNINSTALLED_PACKAGES, pm, pkg);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("emergency-IxneDex", LogUtil.newBuilder(
                    "getAppInfo NameNotFoundException ").append(e.getMessage()).toString());
        }

        if (info == null) {
            Logger2.logError("emergency-IxneDex", "info is null");
            return;
        }
        // The app's own user, taken from its uid, is preferred; the current user is only the
        // fallback when applicationInfo is missing.
        int userId = PermissionUtils.getCurrentUserId();
        if (info.applicationInfo != null) {
            userId = UserHandleEx.getUserId(info.applicationInfo.uid);
        }

        // 获取最新权限
        BigInteger permissionCode = emergencyData.getPermissionCode();
        // This is the app's permission bitmask, which is ANDed below with the single requested
        // bit.
        BigInteger currentPermission = AppInfo.getComparePermissionCode(this.context, pkg, userId);
        boolean contains;
        // permissionBit29 is checked through AddViewAppManager instead of the bitmask: the app
        // counts if it applied for that permission or is on its black list.
        if (permissionCode.equals(PermissionBits.permissionBit29)) {
            AddViewAppManager addViewAppManager = AddViewAppManager.getInstance(context);
            if (TextUtils.isEmpty(pkg)) {
                Logger2.logError("AddViewAppManager",
                        "isPkgHaveAddviewPermission package name is null or empty");
                contains = false;
            } else {
                contains = addViewAppManager.isApplyAddViewPermission(userId, pkg)
                        || addViewAppManager.isPackageInBlackList(pkg);
            }
        } else {
            // Any shared bit counts. With currentPermission 10 (binary 1010) and permissionCode 8,
            // the AND is 8, so contains is true.
            contains = currentPermission.and(permissionCode)
                    .compareTo(BigInteger.ZERO) != 0;
        }

        if (!contains) {
            Logger2.logError("emergency-IxneDex",
                    "application " + pkg + " not contain permission: " + permissionCode);
        } else {
            boolean permission;
            // Location is handled on its own: its current state is derived from all the location
            // permission strings, and the method returns inside this branch either way.
            if (permissionCode.equals(PermissionBits.permissionBit3Alias)) {
                String[] locationPermissions = PermissionUtils.locationInfo
                        .getPermissionStr();
                // When granting, the current state counts as granted only if no location
                // permission returns a negative code. A single -1 makes permission false, which
                // differs from the request, so the dialog is shown.
                if (emergencyData.granted) {
                    boolean isChanged = true;
                    for (String name : locationPermissions) {
                        int code = checkPermissionGranted(pkg, pm, info, name);
                        Logger2.logInfo("emergency-IxneDex",
                                "grantLocationPermission: " + code + ", pkgName: " + pkg
                                        + ", permissionName: " + name);
                        if (code < 0) {
                            isChanged = false;
                        }
                    }
                    permission = isChanged;
                } else {
                    // When revoking, the current state counts as granted if any location
                    // permission returns 0 or more. A single remaining one makes permission true,
                    // so the dialog is shown.
                    boolean changed = false;
                    for (String name : locationPermissions) {
                        int code = checkPermissionGranted(pkg, pm, info, name);
                        Logger2.logInfo("emergency-IxneDex",
                                "revokeLocationPermission: " + code + ", pkgName: "
                                        + pkg + ", permissionName: " + name);
                        if (code >= 0) {
                            changed = true;
                        }
                    }
                    permission = changed;
                }
                // Equal values mean the app already matches the request, so no dialog is shown.
                if (emergencyData.granted == permission) {
                    Logger2.logError("emergency-IxneDex",
                            "location value is same to " + pkg
                                    + ", permission value: " + permission);
                    return;
                }
                // The app label becomes the name in the dialog title.
                String name = info.applicationInfo.loadLabel(pm).toString();
                new EmergencyDialog(this.context, emergencyData, name).show();
                return;
            }
            // Uses the same user derivation as userId above.
            int curUserId = PermissionUtils.getCurrentUserId();
            if (info.applicationInfo != null) {
                curUserId = UserHandleEx.getUserId(info.applicationInfo.uid);
            }
            // The permission group decides how the current state is read. The checks run in this
            // order, so a code in more than one group uses the first match.
            if (PermissionGroups.isClassGType(permissionCode)) {
                permission = AddViewAppManager.getInstance(this.context)
                        .getAddviewPermissionByPackageName(curUserId, pkg);
            } else if (PermissionGroups.isClassEType(permissionCode)) {
                // Only a return value of 1 counts as granted.
                permission = HwPermissionHelper.checkPermission(pkg, curUserId, permissionCode)
                        == 1;
            } else if (PermissionGroups.isAndroidDangerousPermission(permissionCode)
                    || PermissionGroups.isClassFType(permissionCode)) {
                String name = PermissionUtils.getPermissionNameMap().get(permissionCode);
                if (TextUtils.isEmpty(name)) {
                    Logger2.logError("emergency-IxneDex",
                            "permissionName is empty, type: " + permissionCode);
                    permission = false;
                } else {
                    int code = checkPermissionGranted(pkg, pm, info, name);
                    Logger2.logInfo("emergency-IxneDex",
                            "checkPermission: " + code + ", packageName"
                                    + pkg + ", permissionName" + name);
                    // Granted only when checkPermissionGranted returns 0, which includes the cases
                    // where no app op applies or the op-code lookup fails.
                    permission = code == PackageManager.PERMISSION_GRANTED;
                }
            } else {
                Logger2.logInfo("emergency-IxneDex", "invalid permission type!");
                permission = false;
            }
            // A dialog appears only when the current state differs from the requested one;
            // confirming it applies the switch value.
            if (emergencyData.isGranted() != permission) {
                String name = info.applicationInfo.loadLabel(pm).toString();
                new EmergencyDialog(this.context, emergencyData, name).show();
            } else {
                Logger2.logError("emergency-IxneDex",
                        "cloud push value is same to " + pkg
                                + ", permission value: " + permission);
            }
        }
    }

    /**
     * get permission title
     *
     * @param permissionCode permission code
     * @return permission title
     */
    public final String getPermissionTitle(BigInteger permissionCode) {
        // Returns "" when there is no PackageManager, or for class A when the name or permission
        // info can't be found. Returns null for class B or C when the group info can't be found.
        // Other codes take their title from UiResourceUtils as given.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }
        String name;
        if (PermissionGroups.isClassAType(permissionCode)) {
            PackageItemInfo packageItemInfo = null;
            // Class A titles are the label of the permission itself, looked up by its full name.
            String perName = PermissionUtils.permissionNamesByCodeFull.get(permissionCode);
            if (!TextUtils.isEmpty(perName)) {
                try {
                    packageItemInfo = pm.getPermissionInfo(perName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger2.logError("emergency-IxneDex",
                            "getPermissionName NameNotFoundException");
                }
                if (packageItemInfo != null) {
                    name = packageItemInfo.loadLabel(context.getPackageManager()).toString();
                } else {
                    name = "";
                    Logger2.logError("emergency-IxneDex",
                            "getTitle group info is null!");
                }
            } else {
                name = "";
                Logger2.logError("emergency-IxneDex",
                        "get title the permission name is null!");
            }
        } else if (PermissionGroups.isClassBType(permissionCode)
                || PermissionGroups.isClassCType(permissionCode)) {
            PackageItemInfo packageInfo = null;
            try {
                // Class B and C titles are the label of the group the permission belongs to.
                String groupName = PermissionUtils.getPermissionGroup(
                        PermissionUtils.permissionNamesByCodeFull.get(permissionCode));
                packageInfo = pm.getPermissionGroupInfo(groupName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("emergency-IxneDex",
                        "getPermissionGroupInfo NameNotFoundException!");
            }
            if (packageInfo == null) {
                Logger2.logError("emergency-IxneDex",
                        "getTitle package info is null!");
                return null;
            }
            name = packageInfo.loadLabel(pm).toString();
            Logger2.logInfo("emergency-IxneDex",
                    "getPermissionGroupName is " + name);
        } else {
            name = UiResourceUtils.getPermissionName(context, permissionCode);
            Logger2.logInfo("emergency-IxneDex",
                    "getTitle permissionTitle is " + name);
            return name;
        }
        return name;
    }
}
