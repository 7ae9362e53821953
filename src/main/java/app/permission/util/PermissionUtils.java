package app.permission.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.AppOpsManagerEx;
import com.hihonor.android.app.admin.DeviceApplicationManager;
import com.hihonor.android.app.admin.DeviceHwSystemManager;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.systemmanager.common.HwServiceManagerCommon;
import com.hihonor.securitycenter.permission.library.struct.HwPermissionInfo;

import app.addview.AddViewAppManager;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.log2.SignatureVerifyHelper;
import app.res.PackageHelper;
import app.permission.data.PermissionDataAdapter;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.check.ProfileUtils;
import app.risk.MaliciousAppManager;
import app.backup.store.HwPermissionHelper;
import app.user.UserState;
import whitelist.SuperWhiteListManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers that decide which packages are monitored and that apply permission changes
 * through platform and vendor APIs.
 */
public final class PermissionUtils {
    /**
     * Union of the permission bits that hasRestrictedPermission checks; a code sharing any one of
     * these bits with the mask counts.
     */
    public static final BigInteger PERM_MASK = PermissionBits.CALENDAR.or(PermissionBits.CAMERA).or(PermissionBits.NEARBYDEVICES).or(PermissionBits.READ_MEDIA_AURAL).or(PermissionBits.LOCATION).or(PermissionBits.ACTIVITY_RECOGNITION).or(PermissionBits.CONTACTS).or(PermissionBits.READ_MEDIA_VISUAL).or(PermissionBits.MICROPHONE_BACKGROUND).or(PermissionBits.PHONE_BACKGROUND).or(PermissionBits.STORAGE);
    public static final String[] PERMISSION_GROUPS = {"android.permission-group.CALENDAR", "android.permission-group.CAMERA",
            "android.permission-group.CONTACTS", "android.permission-group.LOCATION",
            "android.permission-group.SENSORS", "android.permission-group.SMS", "android.permission-group.PHONE",
            "android.permission-group.MICROPHONE", "android.permission-group.STORAGE",
            "android.permission-group.CALL_LOG", "android.permission-group.NEARBY_DEVICES",
            "com.android.permission-group.GET_INSTALLED_APPS", "android.permission-group.ACTIVITY_RECOGNITION",
            "android.permission-group.READ_MEDIA_AURAL", "android.permission-group.READ_MEDIA_VISUAL"};
    private static final String TAG = "Permission Utils";
    /**
     * Shared user ids whose packages shouldMonitorPackage never monitors; filled once in the
     * static block.
     */
    public static final ArrayList<String> shareUidInBlacklist;
    /**
     * Zero-length arrays used only as monitors; two separate locks let the MDM list and the super
     * whitelist be fetched without waiting on each other.
     */
    public static final byte[] SUPER_WHITE_LIST_LOCK;
    public static final byte[] SUPER_WHITE_LIST_APPS_LOCK;
    public static DeviceHwSystemManager HW_SYSTEM_MGR;
    public static SuperWhiteListManager SUPER_WHITE_LIST_MGR;

    static {
        new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
        shareUidInBlacklist = new ArrayList<>(16);
        SUPER_WHITE_LIST_LOCK = new byte[0];
        SUPER_WHITE_LIST_APPS_LOCK = new byte[0];
        HW_SYSTEM_MGR = new DeviceHwSystemManager();
        // Needs SystemUtils.getAppContext() to be available when this class is first loaded.
        SUPER_WHITE_LIST_MGR = new SuperWhiteListManager(SystemUtils.getAppContext());
        androidx.appcompat.widget.b_2.f(shareUidInBlacklist, "android.uid.system", "android.uid.phone", "android.uid.bluetooth", "android.uid.log");
        shareUidInBlacklist.add("android.uid.nfc");
    }

    public static int getForegroundOpsMode() {
        if (TextUtils.isEmpty("MODE_FOREGROUND")) {
            return -1;
        }
        String errMsg = "getOpsModeValue other exception!";
        try {
            // Read by reflection so the value comes from the running platform; -1 is returned when
            // the field is missing or cannot be read.
            return AppOpsManager.class.getField("MODE_FOREGROUND").getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            errMsg = "getOpsModeValue exception!";
        } catch (Exception e2) {
            errMsg = "getOpsModeValue other exception!";
        }
        Logger2.logError(TAG, errMsg);
        return -1;
    }

    /**
     * Returns null for a null context, an empty name, or a package that is not installed.
     */
    public static PackageInfo getPackageInfoByName(Context context, String str) {
        PackageInfo packageInfo = null;
        if (context == null || TextUtils.isEmpty(str)) {
            Logger2.logInfo(TAG, "getPackageInfoByPkgName params is null or empty");
            return null;
        }
        try {
            packageInfo = PackageHelper.getPackageInfo(0, context.getPackageManager(), str);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "checkSystemAppInternal get Exception!" + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Returns the code of the first entry listing this permission string; entries with a null
     * string array are skipped, and zero comes back when nothing matches or the list is not set.
     */
    public static BigInteger getPermissionCode(String str) {
        ArrayList<HwPermissionInfo> arrayList = PermissionInfoUtil.permissionInfos;
        if (arrayList == null) {
            return BigInteger.valueOf(0L);
        }
        for (HwPermissionInfo tmp2 : arrayList) {
            String[] strings = tmp2.getPermissionStr();
            if (strings == null) {
                continue;
            }
            for (String str2 : strings) {
                if (str2.equals(str)) {
                    return tmp2.getPermissionCode();
                }
            }
        }
        return BigInteger.valueOf(0L);
    }

    /**
     * The returned list is a copy made under the lock, so callers may change it; null from the
     * manager is passed through.
     */
    public static ArrayList<String> getSuperWhiteList() {
        ArrayList<String> superWhiteListForHwSystemManger;
        synchronized (SUPER_WHITE_LIST_LOCK) {
            superWhiteListForHwSystemManger = HW_SYSTEM_MGR.getSuperWhiteListForHwSystemManger(null);
            if (superWhiteListForHwSystemManger != null) {
                superWhiteListForHwSystemManger = new ArrayList<>(superWhiteListForHwSystemManger);
            }
        }
        return superWhiteListForHwSystemManger;
    }

    public static int getCurrentUserId() {
        return UserHandleEx.getUserId(Process.myUid());
    }

    public static void setManageExternalStorageMode(int i) {
        AppOpsManagerEx.setUidMode(SystemUtils.getAppContext().getSystemService(AppOpsManager.class), "android:manage_external_storage", i, 1);
    }

    public static boolean isCtsApp(String str) {
        // Substring match, so any package name containing either marker counts as CTS; other
        // packages count only when getPrivilegeAppType returns 1.
        boolean isCts = str.contains("com.android.server.cts") || str.contains("com.android.cts");
        if (isCts) {
            Logger2.logWarning("Permission Utils", "isCtsApp " + str + " is cts");
            return true;
        }
        int privilegeAppType = PackageManagerEx.getPrivilegeAppType(str);
        return privilegeAppType == 1;
    }

    /**
     * True only for a permission in the nearby-devices group on an app targeting SDK 30 or lower,
     * e.g. target 30 gives true and 31 gives false. A missing applicationInfo or an unknown
     * permission name gives false.
     */
    public static boolean isNearbyDevicesNotSupportRuntime(PackageInfo packageInfo, String str) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            BigInteger permissionCodeByName = PermissionInfoUtil.getPermissionCodeByName(str);
            if (permissionCodeByName == null) {
                ProfileUtils.logPair("isNearbyDevicesNotSupportRuntime: permCode is null, appName = ", str, TAG);
                return false;
            } else if (!PermissionGroups.isNearbyDevicesGroup(permissionCodeByName) || targetSdkVersion > 30) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order: forced monitoring beats every other rule, then the skip list,
     * then a null context defaults to monitored before any PackageManager call. Passing true for z
     * skips the CTS check. list is checked against the super whitelist and list2 against the MDM
     * list; null or empty lists are fetched fresh.
     */
    public static boolean shouldMonitorPackage(Context context, @NonNull PackageInfo packageInfo, @Nullable List<String> list, @Nullable List<String> list2, boolean z) {
        UserState userState = UserState.Holder.INSTANCE;
        boolean enabled = UserState.enabled;
        // Packages on the forced list that are not excluded are always monitored
        if (enabled && userState.forceMonitorPackages.contains(packageInfo.packageName)
                && !userState.skipMonitorPackages.contains(packageInfo.packageName)) {
            return true;
        }
        if (enabled && userState.skipMonitorPackages.contains(packageInfo.packageName)) {
            return false;
        }
        if (context == null) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Uids below 10000, the first application uid, belong to the system and are never
            // monitored.
            if (packageInfo.applicationInfo.uid < 10000) {
                Logger2.logWarning("Permission Utils", packageInfo.packageName + " uid is " + packageInfo.applicationInfo.uid);
                return false;
            } else if (shareUidInBlacklist.contains(packageInfo.sharedUserId)) {
                Logger2.logWarning("Permission Utils", packageInfo.packageName + " share uid: " + packageInfo.sharedUserId);
                return false;
            } else {
                if (!z && isCtsApp(packageInfo.packageName)) {
                    Logger2.logWarning("Permission Utils", packageInfo.packageName + " is cts apk");
                    return false;
                }
                // Bit 1 is ApplicationInfo.FLAG_SYSTEM; system apps are monitored only when they
                // are removable.
                boolean z2 = (packageInfo.applicationInfo.flags & 1) != 0;
                if (z2) {
                    boolean isRemovableSystemApp = isRemovableSystemApp(packageManager, packageInfo.packageName);
                    if (!isRemovableSystemApp) {
                        Logger2.logWarning("Permission Utils", " is system app = " + z2 + " is removable = " + isRemovableSystemApp);
                        return false;
                    }
                }
                if (!shouldMonitorByMdm(packageInfo, list2)) {
                    return false;
                } else {
                    if (!shouldMonitorBySuperWhiteList(context, packageInfo, list)) {
                        return false;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
            // The exception is logged and the package is then treated as monitored.
            Logger2.logError("Permission Utils", packageInfo.packageName + " ArrayIndexOutOfBoundsException");
        }
        return true;
    }

    /**
     * An unresolvable package defaults to monitored; both lists are passed as null so they are
     * fetched inside.
     */
    public static boolean shouldMonitorPackageByName(Context context, String str) {
        PackageInfo packageInfoByName = getPackageInfoByName(context, str);
        if (packageInfoByName == null) {
            Logger2.logWarning("Permission Utils", "Fail to get info of " + str);
            return true;
        }
        return shouldMonitorPackage(context, packageInfoByName, null, null, false);
    }

    public static boolean shouldMonitorByMdm(@NonNull PackageInfo packageInfo, @Nullable List<String> list) {
        try {
            // An empty caller list is treated like null and replaced by the current super
            // whitelist from HW_SYSTEM_MGR.
            if (list == null || list.isEmpty()) {
                list = getSuperWhiteList();
            }
            if (list != null && list.contains(packageInfo.packageName)) {
                Logger2.logWarning("Permission Utils", packageInfo.packageName + " is in mdm list");
                return false;
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
            Logger2.logError("Permission Utils", "isPackageShouldMonitorByMdm " + packageInfo.packageName + " ArrayIndexOutOfBoundsException");
        }
        return true;
    }

    public static boolean shouldMonitorBySuperWhiteList(Context context, @NonNull PackageInfo packageInfo, @Nullable List<String> list) {
        try {
            // The list is copied under SUPER_WHITE_LIST_APPS_LOCK. A listed package is excluded
            // only if its signature also verifies, so a name match alone keeps it monitored.
            if (list == null || list.isEmpty()) {
                synchronized (SUPER_WHITE_LIST_APPS_LOCK) {
                    ArrayList<String> supportWhiteList = SUPER_WHITE_LIST_MGR.getSupperWhiteListApps();
                    if (supportWhiteList == null) {
                        list = null;
                    } else {
                        list = new ArrayList<>(supportWhiteList);
                    }
                }
            }
            if (list != null && list.contains(packageInfo.packageName) && SignatureVerifyHelper.Companion.getInstance(context).verifySignatureLegal(packageInfo, packageInfo.packageName)) {
                Logger2.logWarning(TAG, packageInfo.packageName + " is in super whitelist");
                return false;
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
            Logger2.logError(TAG, "isPackageShouldMonitorBySuperWhiteList " + packageInfo.packageName + " ArrayIndexOutOfBoundsException");
        }
        return true;
    }

    /**
     * True only when the package is marked malicious and the code shares at least one bit with
     * PERM_MASK; bigInteger must not be null.
     */
    public static boolean hasRestrictedPermission(String str, BigInteger bigInteger) {
        boolean isMalicious = MaliciousAppManager.getInstance().isMalicious(str);
        int maskedResult = PermissionGroups.compareToZero(bigInteger.and(PERM_MASK));
        return isMalicious && (maskedResult != 0);
    }

    /**
     * Returns true when either hw flag bit is set; any lookup or reflection failure returns false,
     * which makes shouldMonitorPackage skip the system app.
     */
    public static boolean isRemovableSystemApp(@NonNull PackageManager packageManager, String pkg) {
        boolean isRemovable;
        try {
            ApplicationInfoEx applicationInfoEx = new ApplicationInfoEx(packageManager.getApplicationInfo(pkg, 8192));
            Method method = ApplicationInfoEx.class.getDeclaredMethod("getHwFlags");
            isRemovable = false;
            if (method.invoke(applicationInfoEx) instanceof Integer) {
                int intValue = ((Integer) method.invoke(applicationInfoEx)).intValue();
                // Either of these hw flags marks the system app as removable
                if ((0x2000000 & intValue) != 0 || (intValue & 0x4000000) != 0) {
                    isRemovable = true;
                }
                return isRemovable;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("Permission Utils", "getApplicationInfo exception: " + e.getMessage());
            isRemovable = false;
            return isRemovable;
        } catch (NoSuchMethodException | SecurityException e2) {
            Logger2.logError("Permission Utils", "getDeclaredMethod exception: " + e2.getMessage());
            return false;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e3) {
            Logger2.logError("Permission Utils", "invoke exception: " + e3.getMessage());
            return false;
        }
    }

    public static boolean isInRuntimePermissionFixList(String packageName, ArrayList<String> arrayList) {
        ArrayList<String> runtimePermissionFixAppList2;
        // Only a null list triggers the fetch; an empty list is used as given and matches nothing,
        // unlike the null-or-empty rule in shouldMonitorByMdm.
        if (arrayList == null) {
            runtimePermissionFixAppList2 = new DeviceApplicationManager().getRuntimePermissionFixAppList(null);
        } else {
            runtimePermissionFixAppList2 = arrayList;
        }
        return runtimePermissionFixAppList2 != null && runtimePermissionFixAppList2.contains(packageName);
    }

    public static void setHwPermission(Context context, @NonNull String packageName, int userId, BigInteger permGroup, int permMode) {
        Logger2.logInfo(TAG, "setHwPermission:" + packageName + "; permType = " + permGroup);
        // The first matching class decides the path, and a code matching none is only logged. On
        // the addview path permMode 1 means allowed and any other value means denied.
        if (PermissionGroups.isClassEType(permGroup)) {
            Object ef = HwPermissionHelper.EMPTY_PERMISSION;
            HwPermissionHelper.setHwPermission(userId, permMode, packageName, permGroup);
        } else if (PermissionGroups.isClassFType(permGroup)) {
            PermissionDataAdapter.getInstance().setInstallPackagesMode(userId, permMode, packageName);
        } else if (PermissionGroups.isClassGType(permGroup)) {
            AddViewAppManager.getInstance(context).setAddviewPermissionByPackageName(userId, packageName, permMode == 1, false);
        } else {
            ProfileUtils.logPair("Fail to setHwPermission: ", packageName, TAG);
        }
    }

    public static void setRuntimePermission(@NonNull Context context, @NonNull String packageName, String permissionName, boolean grant) {
        PackageInfo packageInfo;
        Logger2.logInfo(TAG, "setRuntimePermission:" + packageName + "; permissionName = " + permissionName);
        try {
            packageInfo = PermissionInfoUtil.getPackageInfoFiltered(context, context.getPackageManager(), packageName, 12288);
        } catch (PackageManager.NameNotFoundException unused) {
            ProfileUtils.logPair("getPackageInfo NameNotFoundException pkg is ", packageName, TAG);
            packageInfo = null;
        }
        if (packageInfo == null) {
            return;
        }
        int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        // Runtime grant and revoke apply only to apps targeting API 23 or later; older apps get
        // just the app-op change below.
        boolean reviewPermissions = targetSdkVersion > 22;
        int permFlags = PackageManagerEx.getPermissionFlags(context.getPackageManager(), permissionName, packageName, UserHandleEx.getUserHandle(-2));
        if (reviewPermissions) {
            // Permissions fixed by the system or by policy are left untouched
            if ((permFlags & 0x10) != 0 || (permFlags & 4) != 0) {
                // This return also skips the app-op update, so a fixed permission is left entirely
                // unchanged.
                return;
            }
            if (grant) {
                PackageManagerEx.grantRuntimePermission(context.getPackageManager(), packageInfo.packageName, permissionName, Process.myUserHandle());
            } else {
                PackageManagerEx.revokeRuntimePermission(context.getPackageManager(), packageInfo.packageName, permissionName, Process.myUserHandle());
            }
        }
        // permissionToOp gives null for a permission without an app op, in which case no uid mode
        // is set.
        String op = permissionName != null ? AppOpsManager.permissionToOp(permissionName) : "";

        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (op != null) {
            int uid = packageInfo.applicationInfo.uid;
            // The mode is set per uid, so it applies to every package sharing that uid.
            int mode = AppOpsManager.MODE_ALLOWED;
            if (!grant) {
                mode = AppOpsManager.MODE_IGNORED;
            }
            HwServiceManagerCommon.setUidMode(appOps, op, uid, mode);
        }
    }

    public static void openAppDetailsSettings(Context context) {
        // A null context is a no-op; the page opened is always the details screen of the health
        // connect controller package for the current user.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", "com.android.healthconnect.controller", null));
        UserHandle user = UserHandleEx.getUserHandle(UserHandleEx.myUserId());
        ContextEx.startActivityAsUser(context, intent, null, user);
    }

    /**
     * Uppercases the first letter and drops everything before it, e.g. "  abc" gives "Abc" and
     * "9x" gives "X". An already uppercase first letter returns the string unchanged, prefix
     * included. With no letter, index 0 is checked, so the string must not be empty.
     */
    public static String capitalizeFirstLetter(String str) {
        int length = str.length();
        int i = 0;
        for (int j = 0; j < length; j++) {
            if (Character.isLetter(str.charAt(j))) {
                i = j;
                break;
            }
        }
        if (Character.isLowerCase(str.charAt(i))) {
            return str.substring(i, i + 1).toUpperCase(Locale.ROOT) + str.substring(i + 1);
        }
        return str;
    }
}
