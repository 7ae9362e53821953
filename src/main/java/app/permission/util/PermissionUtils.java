/*
 * Translates between BigInteger permission codes, platform permission names and group names,
 * decides whether a package is monitored, and reads or changes grants, permission flags and
 * app-ops through platform and vendor calls. Entries for newer permissions enter the tables only
 * when Build.VERSION.SDK_INT reaches their level, so one lookup can answer differently across
 * devices. Package lookups pass through filterRestrictedPermissions, which drops restricted call
 * and SMS permissions before grant checks such as isPermissionGrantedInPackage read the flags.
 * shouldMonitorPackage chains list, uid, shared uid, CTS, system app, MDM and super whitelist
 * checks, and any of these can veto monitoring.
 */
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
import cloudconfig2.CloudConfigManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.ArrayMap;
import com.hihonor.android.app.HnAppOpsManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.ui.model.DbPermissionItem;
import com.hihonor.systemmanager.R;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import app.feature2.FilterPredicate;
import app.helper.LogBuilder;
import app.helper.LogUtil;
import app.hsm.PermissionApp2;
import app.hsm.RuntimePermissionApp;
import app.log.HwLog2;
import app.security.mapper.ResultMapper;
import app.pkg2.SensorPrivacyHelper;
import security.permission.model.SimplifyParam;
import app.user2.UserHandleUtils;

/**
 * Static helpers that decide which packages are monitored and that apply permission changes
 * through platform and vendor APIs.
 *
 * Static tables linking BigInteger permission codes, platform permission names and group names,
 * plus helpers that read and write platform flags and grants. All tables are filled once in the
 * static initializer. Several getters return the shared map itself, so a caller's change is seen
 * everywhere.
 */
public final class PermissionUtils {
    /**
     * Combines eleven PermissionBits constants with or(). A code sharing any bit with this mask
     * passes the mask test in hasRestrictedPermission, e.g. a code that is CAMERA plus some bit
     * outside the mask still passes.
     */
    public static final BigInteger PERM_MASK = PermissionBits.CALENDAR.or(PermissionBits.CAMERA).or(PermissionBits.NEARBYDEVICES).or(PermissionBits.READ_MEDIA_AURAL).or(PermissionBits.LOCATION).or(PermissionBits.ACTIVITY_RECOGNITION).or(PermissionBits.CONTACTS).or(PermissionBits.READ_MEDIA_VISUAL).or(PermissionBits.MICROPHONE_BACKGROUND).or(PermissionBits.PHONE_BACKGROUND).or(PermissionBits.STORAGE);
    /**
     * Fifteen group names in a fixed order, listed regardless of SDK level. permissionGroups
     * differs here: its READ_MEDIA_ and NEARBY_DEVICES entries depend on the SDK level.
     */
    public static final String[] PERMISSION_GROUPS = {"android.permission-group.CALENDAR", "android.permission-group.CAMERA",
            "android.permission-group.CONTACTS", "android.permission-group.LOCATION",
            "android.permission-group.SENSORS", "android.permission-group.SMS", "android.permission-group.PHONE",
            "android.permission-group.MICROPHONE", "android.permission-group.STORAGE",
            "android.permission-group.CALL_LOG", "android.permission-group.NEARBY_DEVICES",
            "com.android.permission-group.GET_INSTALLED_APPS", "android.permission-group.ACTIVITY_RECOGNITION",
            "android.permission-group.READ_MEDIA_AURAL", "android.permission-group.READ_MEDIA_VISUAL"};
    private static final String TAG = "Permission Utils";
    /**
     * Shared user ids whose packages shouldMonitorPackage never monitors; the static block adds
     * five ids. A package without a shared uid has a null sharedUserId, which matches no entry.
     */
    public static final ArrayList<String> shareUidInBlacklist;
    /**
     * Zero-length arrays used as monitors. One serializes the HW_SYSTEM_MGR fetch in
     * getSuperWhiteList and the other the SUPER_WHITE_LIST_MGR fetch in
     * shouldMonitorBySuperWhiteList, so each list is read and copied by one thread at a time.
     */
    public static final byte[] SUPER_WHITE_LIST_LOCK;
    public static final byte[] SUPER_WHITE_LIST_APPS_LOCK;
    /**
     * Public and not final, so another class may swap the manager; the list helpers use whatever
     * instance is current when they run.
     */
    public static DeviceHwSystemManager HW_SYSTEM_MGR;
    public static CloudConfigManager SUPER_WHITE_LIST_MGR;

    static {
        new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER");
        shareUidInBlacklist = new ArrayList<>(16);
        SUPER_WHITE_LIST_LOCK = new byte[0];
        SUPER_WHITE_LIST_APPS_LOCK = new byte[0];
        HW_SYSTEM_MGR = new DeviceHwSystemManager();
        // Runs while the class initializes, so the first use of any PermissionUtils member also
        // builds both managers with the app context from SystemUtils.
        SUPER_WHITE_LIST_MGR = new CloudConfigManager(SystemUtils.getAppContext());
        Collections.addAll(shareUidInBlacklist, "android.uid.system", "android.uid.phone", "android.uid.bluetooth", "android.uid.log");
        shareUidInBlacklist.add("android.uid.nfc");
    }

    public static int getForegroundOpsMode() {
        if (TextUtils.isEmpty("MODE_FOREGROUND")) {
            return -1;
        }
        String errMsg = "getOpsModeValue other exception!";
        try {
            // getInt(null) reads a static field. A field that is absent or not an int lands in the
            // first catch, and every exception path logs and returns -1.
            return AppOpsManager.class.getField("MODE_FOREGROUND").getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            errMsg = "getOpsModeValue exception!";
        } catch (Exception e) {
            errMsg = "getOpsModeValue other exception!";
        }
        Logger2.logError(TAG, errMsg);
        return -1;
    }

    /**
     * Returns null for a null context, an empty name or a package that cannot be found, and logs
     * each case. shouldMonitorPackageByName turns that null into a decision to monitor.
     */
    public static PackageInfo getPackageInfoByName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            Logger2.logInfo(TAG, "getPackageInfoByPkgName params is null or empty");
            return null;
        }
        try {
            packageInfo = PackageHelper.getPackageInfo(0, context.getPackageManager(), packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "checkSystemAppInternal get Exception!" + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * Scans permissionInfos in insertion order and returns the code of the first entry listing the
     * name, so a name shared by several entries resolves to the earliest. CALL_PHONE appears in
     * both the CALL_PHONE and CALL_FORWARD entries and yields CALL_PHONE. SEND_SMS yields SEND_SMS
     * rather than SEND_MMS, and GET_ACCOUNTS yields GET_ACCOUNTS rather than SIP_CALLS. An unknown
     * name gives zero, not null, unlike getPermissionCodeByName.
     */
    public static BigInteger getPermissionCode(String permissionName) {
        ArrayList<HwPermissionInfo> infos = PermissionUtils.permissionInfos;
        if (infos == null) {
            return BigInteger.valueOf(0L);
        }
        for (HwPermissionInfo info : infos) {
            String[] permissionStrs = info.getPermissionStr();
            if (permissionStrs == null) {
                continue;
            }
            for (String permissionStr : permissionStrs) {
                if (permissionStr.equals(permissionName)) {
                    return info.getPermissionCode();
                }
            }
        }
        return BigInteger.valueOf(0L);
    }

    /**
     * The manager is called with null, and the returned list is copied inside the lock so callers
     * get their own ArrayList. A null result stays null, which shouldMonitorByMdm reads as "not
     * listed".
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

    /**
     * User id of this process, taken from its own uid rather than from any package.
     */
    public static int getCurrentUserId() {
        return UserHandleEx.getUserId(Process.myUid());
    }

    /**
     * Changes the app-op android:manage_external_storage to mode through the vendor helper; the
     * trailing 1 is passed through unchanged.
     */
    public static void setManageExternalStorageMode(int mode) {
        AppOpsManagerEx.setUidMode(SystemUtils.getAppContext().getSystemService(AppOpsManager.class), "android:manage_external_storage", mode, 1);
    }

    /**
     * A package name containing either test-suite substring returns true at once; otherwise the
     * answer is whether the vendor privilege type equals 1. A null packageName throws
     * NullPointerException at contains, so callers must pass a real name.
     */
    public static boolean isCtsApp(String packageName) {
        boolean isCts = packageName.contains("com.android.server.cts") || packageName.contains("com.android.cts");
        if (isCts) {
            Logger2.logWarning("Permission Utils", "isCtsApp " + packageName + " is cts");
            return true;
        }
        int privilegeAppType = PackageManagerEx.getPrivilegeAppType(packageName);
        return privilegeAppType == 1;
    }

    /**
     * True only for a nearby-devices code requested by an app targeting 30 or lower. For a name
     * whose code PermissionGroups.isNearbyDevicesGroup accepts, targetSdkVersion 30 gives true and
     * 31 gives false. A name absent from permissionCodeByName gives a null code, which is logged
     * and yields false. A missing applicationInfo also yields false.
     */
    public static boolean isNearbyDevicesNotSupportRuntime(PackageInfo packageInfo, String permissionName) {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo != null) {
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            BigInteger permissionCodeByName = PermissionUtils.getPermissionCodeByName(permissionName);
            if (permissionCodeByName == null) {
                ProfileUtils.logPair("isNearbyDevicesNotSupportRuntime: permCode is null, appName = ", permissionName, TAG);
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
     * then a null context defaults to monitored before any PackageManager call. Passing true for skipCtsCheck
     * skips the CTS check. superWhiteList is the super whitelist and mdmList the MDM
     * list; null or empty lists are fetched fresh.
     */
    public static boolean shouldMonitorPackage(Context context, @NonNull PackageInfo packageInfo, @Nullable List<String> superWhiteList, @Nullable List<String> mdmList, boolean skipCtsCheck) {
        // UserState.enabled gates both lists. When it is false, neither the forced nor the skip
        // list is consulted, and the checks start at the context test.
        UserState userState = UserState.Holder.INSTANCE;
        boolean enabled = UserState.enabled;
        // Packages on the forced list that are not excluded are always monitored
        if (enabled && userState.forceMonitorPackages.contains(packageInfo.packageName)
                && !userState.skipMonitorPackages.contains(packageInfo.packageName)) {
            return true;
        }
        // Reached only when the package is not forced, or is forced and also skipped, so skip wins
        // over force when both hold.
        if (enabled && userState.skipMonitorPackages.contains(packageInfo.packageName)) {
            return false;
        }
        if (context == null) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        // Only ArrayIndexOutOfBoundsException is caught. It is logged, and the package falls
        // through to monitored as if every check had passed.
        try {
            // Uids below the first application uid belong to the system and are never
            // monitored.
            if (packageInfo.applicationInfo.uid < Process.FIRST_APPLICATION_UID) {
                Logger2.logWarning("Permission Utils", packageInfo.packageName + " uid is " + packageInfo.applicationInfo.uid);
                return false;
            } else if (shareUidInBlacklist.contains(packageInfo.sharedUserId)) {
                Logger2.logWarning("Permission Utils", packageInfo.packageName + " share uid: " + packageInfo.sharedUserId);
                return false;
            } else {
                // Passing skipCtsCheck also skips the PackageManagerEx privilege-type query inside
                // isCtsApp.
                if (!skipCtsCheck && isCtsApp(packageInfo.packageName)) {
                    Logger2.logWarning("Permission Utils", packageInfo.packageName + " is cts apk");
                    return false;
                }
                // System apps are monitored only when they
                // are removable.
                boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (isSystemApp) {
                    // isRemovableSystemApp returns false on any lookup or reflection failure, so a
                    // system app whose vendor flags cannot be read is treated as not removable and
                    // is not monitored.
                    boolean isRemovableSystemApp = isRemovableSystemApp(packageManager, packageInfo.packageName);
                    if (!isRemovableSystemApp) {
                        Logger2.logWarning("Permission Utils", " is system app = " + isSystemApp + " is removable = " + isRemovableSystemApp);
                        return false;
                    }
                }
                // The MDM check runs before the super whitelist, so the signature verification in
                // shouldMonitorBySuperWhiteList runs only for packages the MDM check keeps.
                if (!shouldMonitorByMdm(packageInfo, mdmList)) {
                    return false;
                } else {
                    if (!shouldMonitorBySuperWhiteList(context, packageInfo, superWhiteList)) {
                        return false;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
            Logger2.logError("Permission Utils", packageInfo.packageName + " ArrayIndexOutOfBoundsException");
        }
        return true;
    }

    /**
     * A package that cannot be looked up is reported as monitored, like the null-context case.
     * Otherwise both lists are fetched fresh inside the checks, and the CTS check is applied.
     */
    public static boolean shouldMonitorPackageByName(Context context, String packageName) {
        PackageInfo packageInfoByName = getPackageInfoByName(context, packageName);
        if (packageInfoByName == null) {
            Logger2.logWarning("Permission Utils", "Fail to get info of " + packageName);
            return true;
        }
        return shouldMonitorPackage(context, packageInfoByName, null, null, false);
    }

    /**
     * A null or empty list is replaced with getSuperWhiteList(), the HW_SYSTEM_MGR list, and a
     * package on whichever list is used is not monitored. Only the parameter is reassigned, so the
     * caller's own list is neither replaced nor changed.
     */
    public static boolean shouldMonitorByMdm(@NonNull PackageInfo packageInfo, @Nullable List<String> list) {
        try {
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

    /**
     * Being listed is not enough: the package must also pass verifySignatureLegal, so a listed
     * name whose signature check fails stays monitored.
     */
    public static boolean shouldMonitorBySuperWhiteList(Context context, @NonNull PackageInfo packageInfo, @Nullable List<String> list) {
        try {
            if (list == null || list.isEmpty()) {
                synchronized (SUPER_WHITE_LIST_APPS_LOCK) {
                    // The cloud list is copied under SUPER_WHITE_LIST_APPS_LOCK. A null list
                    // leaves list null, and the package then stays monitored.
                    ArrayList<String> supportWhiteList = SUPER_WHITE_LIST_MGR.getSupperWhiteListApps();
                    if (supportWhiteList == null) {
                        list = null;
                    } else {
                        list = new ArrayList<>(supportWhiteList);
                    }
                }
            }
            if (list != null && list.contains(packageInfo.packageName) && SignatureVerifyHelper.utils.getInstance(context).verifySignatureLegal(packageInfo, packageInfo.packageName)) {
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
     * PERM_MASK; permissionCode must not be null.
     */
    public static boolean hasRestrictedPermission(String packageName, BigInteger permissionCode) {
        // The malicious lookup runs first and always, even when the masked code turns out to be
        // zero.
        boolean isMalicious = MaliciousAppManager.getInstance().isMalicious(packageName);
        // The AND keeps only the bits shared with PERM_MASK. E.g. a code holding only bits outside
        // the mask becomes zero, and the result is false even for a malicious package.
        int maskedResult = PermissionGroups.compareToZero(permissionCode.and(PERM_MASK));
        return isMalicious && (maskedResult != 0);
    }

    /**
     * Reads the vendor hw flags by reflection on ApplicationInfoEx.getHwFlags. Any lookup or
     * reflection failure, and any result that is not an Integer, gives false.
     */
    public static boolean isRemovableSystemApp(@NonNull PackageManager packageManager, String pkg) {
        boolean isRemovable;
        try {
            // MATCH_UNINSTALLED_PACKAGES lets a package that is uninstalled for this user, but
            // still present on the device, be found instead of failing with NameNotFoundException.
            ApplicationInfoEx applicationInfoEx = new ApplicationInfoEx(packageManager.getApplicationInfo(pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES));
            Method method = ApplicationInfoEx.class.getDeclaredMethod("getHwFlags");
            isRemovable = false;
            if (method.invoke(applicationInfoEx) instanceof Integer) {
                // E.g. hwFlags 0x2000000 or 0x6000000 give true, while 0x1000000 gives false.
                int hwFlags = ((Integer) method.invoke(applicationInfoEx)).intValue();
                // Either of these hw flags marks the system app as removable
                if ((0x2000000 & hwFlags) != 0 || (hwFlags & 0x4000000) != 0) {
                    isRemovable = true;
                }
                return isRemovable;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("Permission Utils", "getApplicationInfo exception: " + e.getMessage());
            isRemovable = false;
            return isRemovable;
        } catch (NoSuchMethodException | SecurityException e) {
            Logger2.logError("Permission Utils", "getDeclaredMethod exception: " + e.getMessage());
            return false;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger2.logError("Permission Utils", "invoke exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * A null list triggers a fresh fetch from DeviceApplicationManager, but an empty list is used
     * as given and matches nothing. A null fetch result gives false.
     */
    public static boolean isInRuntimePermissionFixList(String packageName, ArrayList<String> runtimePermissionFixAppList) {
        ArrayList<String> fixAppList;
        if (runtimePermissionFixAppList == null) {
            fixAppList = new DeviceApplicationManager().getRuntimePermissionFixAppList(null);
        } else {
            fixAppList = runtimePermissionFixAppList;
        }
        return fixAppList != null && fixAppList.contains(packageName);
    }

    /**
     * Routes by the class of permGroup, tested in the order E, F, G, so a code accepted by several
     * tests takes the first branch; a code in none is only logged. For class G, only permMode 1
     * passes true to the add-view manager, and context is used only in that branch.
     */
    public static void setHwPermission(Context context, @NonNull String packageName, int userId, BigInteger permGroup, int permMode) {
        Logger2.logInfo(TAG, "setHwPermission:" + packageName + "; permType = " + permGroup);
        if (PermissionGroups.isClassEType(permGroup)) {
            HwPermissionHelper.setHwPermission(userId, permMode, packageName, permGroup);
        } else if (PermissionGroups.isClassFType(permGroup)) {
            PermissionDataAdapter.getInstance().setInstallPackagesMode(userId, permMode, packageName);
        } else if (PermissionGroups.isClassGType(permGroup)) {
            AddViewAppManager.getInstance(context).setAddviewPermissionByPackageName(userId, packageName, permMode == 1, false);
        } else {
            ProfileUtils.logPair("Fail to setHwPermission: ", packageName, TAG);
        }
    }

    /**
     * Applies a grant or revoke in two layers: the runtime permission and its app-op. A package
     * that cannot be found returns silently with nothing changed.
     */
    public static void setRuntimePermission(@NonNull Context context, @NonNull String packageName, String permissionName, boolean grant) {
        PackageInfo packageInfo;
        Logger2.logInfo(TAG, "setRuntimePermission:" + packageName + "; permissionName = " + permissionName);
        try {
            // GET_PERMISSIONS in the flags runs restriction filtering, though only applicationInfo
            // and packageName are read afterwards.
            packageInfo = PermissionUtils.getPackageInfoFiltered(context, context.getPackageManager(), packageName, PackageManager.GET_PERMISSIONS | PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException unused) {
            ProfileUtils.logPair("getPackageInfo NameNotFoundException pkg is ", packageName, TAG);
            packageInfo = null;
        }
        if (packageInfo == null) {
            return;
        }
        int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        // Apps targeting 22 or lower skip the grant and revoke calls, so for them only the app-op
        // below changes. E.g. targetSdkVersion 22 skips them, and 23 performs them.
        boolean reviewPermissions = targetSdkVersion > 22;
        int permFlags = PackageManagerEx.getPermissionFlags(context.getPackageManager(), permissionName, packageName, UserHandleEx.getUserHandle(-2));
        // The flag check sits inside this branch, so fixed permissions of legacy apps still get
        // their app-op changed below.
        if (reviewPermissions) {
            // Permissions fixed by the system or by policy are left untouched
            if ((permFlags & 0x10) != 0 || (permFlags & 4) != 0) {
                return;
            }
            if (grant) {
                PackageManagerEx.grantRuntimePermission(context.getPackageManager(), packageInfo.packageName, permissionName, Process.myUserHandle());
            } else {
                PackageManagerEx.revokeRuntimePermission(context.getPackageManager(), packageInfo.packageName, permissionName, Process.myUserHandle());
            }
        }
        // permissionToOp yields null for a permission with no backing op, so only op-backed
        // permissions get a mode change.
        String op = permissionName != null ? AppOpsManager.permissionToOp(permissionName) : "";

        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (op != null) {
            int uid = packageInfo.applicationInfo.uid;
            // Grant maps to MODE_ALLOWED and revoke to MODE_IGNORED; the call takes the uid, not a
            // package name.
            int mode = AppOpsManager.MODE_ALLOWED;
            if (!grant) {
                mode = AppOpsManager.MODE_IGNORED;
            }
            HwServiceManagerCommon.setUidMode(appOps, op, uid, mode);
        }
    }

    /**
     * Opens the application details page for the fixed package
     * com.android.healthconnect.controller as the current user. A null context does nothing.
     */
    public static void openAppDetailsSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", "com.android.healthconnect.controller", null));
        UserHandle user = UserHandleEx.getUserHandle(UserHandleEx.myUserId());
        ContextEx.startActivityAsUser(context, intent, null, user);
    }

    /**
     * Upper-cases the first letter with Locale.ROOT so the result does not depend on the device
     * language. E.g. "camera" gives "Camera", and "istanbul" gives "Istanbul" even under a Turkish
     * locale.
     */
    public static String capitalizeFirstLetter(String text) {
        int length = text.length();
        int letterIndex = 0;
        for (int index = 0; index < length; index++) {
            if (Character.isLetter(text.charAt(index))) {
                letterIndex = index;
                break;
            }
        }
        if (Character.isLowerCase(text.charAt(letterIndex))) {
            return text.substring(letterIndex, letterIndex + 1).toUpperCase(Locale.ROOT) + text.substring(letterIndex + 1);
        }
        return text;
    }

    /**
     * Thirty-four codes set in the static block. getAllPermissionCodes hands out a clone, so
     * writes into the returned array do not reach this one.
     */
    public static BigInteger[] allPermissionCodes;
    /**
     * Ordered entry table. Order decides which entry getPermissionCode returns for a shared name
     * and the order in which PackagePermissionUtil adds codes; that class holds a reference to
     * this same list.
     */
    public static final ArrayList<HwPermissionInfo> permissionInfos;
    /**
     * Also lists ACCESS_BACKGROUND_LOCATION. backgroundLocationInfo is not added to
     * permissionInfos in this class, so table lookups map background location to the LOCATION
     * code.
     */
    public static final HwPermissionInfo locationInfo = new HwPermissionInfo(PermissionBits.LOCATION, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, false);
    public static final HwPermissionInfo backgroundLocationInfo = new HwPermissionInfo(PermissionBits.BACKGROUND_LOCATION, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, false);
    public static final HwPermissionInfo systemAlertWindowInfo = new HwPermissionInfo(PermissionBits.SYSTEM_ALERT_WINDOW, new String[]{"android.permission.SYSTEM_ALERT_WINDOW"}, false);
    /**
     * Description string resources keyed by exact code. A combined code, or one without an entry,
     * finds nothing.
     */
    public static final HashMap<BigInteger, Integer> descResIds = new HashMap<>(16);
    /**
     * Only SIP_CALLS and WAP_PUSH_MMS have entries, each listing the platform names its code
     * bundles. getSubPermissions returns this shared array itself, and null for any other code.
     */
    public static final HashMap<BigInteger, String[]> subPermissions = new HashMap<>(2);
    /**
     * Keys mix group names and single permission names. Storage, location, camera, microphone,
     * sensors, activity recognition, nearby devices and installed apps are keyed by group.
     * Contacts, SMS, call log, calendar and phone entries are keyed per permission, so
     * READ_CONTACTS and WRITE_CONTACTS each need their own lookup.
     */
    public static final HashMap<String, String> groupLabelKeys = new HashMap<>(16);
    /**
     * Holds only true values, and isDefaultGranted reads an absent code as false. LOCATION, coarse
     * and background location, and BODY_SENSORS are put here; ACCESS_FINE_LOCATION is not.
     */
    public static final HashMap<BigInteger, Boolean> defaultGrantedCodes = new HashMap<>(16);
    /**
     * Codes isMediaDefaultGranted reports as true: fine and coarse location, audio recording,
     * camera, and the image, video and media-location codes.
     */
    public static final HashMap<BigInteger, Boolean> mediaDefaultCodes = new HashMap<>(16);
    /**
     * Switch description resources; only BLUETOOTH_ADMIN and CHANGE_WIFI_STATE get one.
     */
    public static final HashMap<BigInteger, Integer> switchDescResIds = new HashMap<>(35);
    /**
     * Codes for the three special permissions. MANAGE_EXTERNAL_STORAGE maps to
     * MANAGE_STORAGE_SPECIAL here but, on R and later, to MANAGE_EXTERNAL_STORAGE in
     * permissionCodeByName, so the same name gives different codes depending on the table.
     */
    public static final HashMap<String, BigInteger> specialPermissionCodes = new HashMap<>(16);
    /**
     * Names filterRestrictedPermissions checks for the restriction bit. Besides call-log and SMS
     * names, it holds the two external-storage permissions. Every other requested name is kept
     * without a flag read.
     */
    public static final ArrayList callAndSmsPermissions = new ArrayList(35);
    /**
     * Raw map from permission name to code, read by getPermissionCodeByName and, through
     * FunctionDispatcher kind 1, by getPermissionCodesOfGroup. Values are cast to BigInteger on
     * the way out.
     */
    public static final HashMap permissionCodeByName = new HashMap(35);
    /**
     * Filled without SDK checks, unlike permissionNamesByCode. It names the fine-grained location
     * and storage codes but has no entry for the LOCATION or STORAGE group codes. WAP_PUSH_MMS and
     * RECEIVE_MMS both map to RECEIVE_MMS.
     */
    public static final HashMap<BigInteger, String> permissionNamesByCodeFull = new HashMap<>(35);
    /**
     * Groups for permissions handled outside the platform groups, plus SEND_MMS and CALL_PHONE,
     * which permissionGroups also lists. The browser history entry exists only when the system
     * property enables it.
     */
    public static final HashMap<String, String> specialPermissionGroups = new HashMap<>(6);
    /**
     * Inverse of permissionGroups, built by the loop at the end of the static block. List order
     * follows HashMap iteration, which is unspecified, so callers must not depend on it.
     */
    public static final ArrayMap<String, ArrayList<String>> groupPermissions = new ArrayMap<>(16);
    /**
     * Permission name to group name. Media entries change with the SDK level, e.g.
     * READ_MEDIA_AUDIO maps to READ_MEDIA_AURAL on TIRAMISU and later but to MEDIA_AURAL before
     * it.
     */
    public static final HashMap<String, String> permissionGroups = new HashMap<>(35);
    /**
     * One name per code. LOCATION maps to coarse location and STORAGE to WRITE_EXTERNAL_STORAGE.
     * Codes for newer permissions are present only on the SDK levels that define them.
     */
    public static final HashMap<BigInteger, String> permissionNamesByCode = new HashMap<>();
    /**
     * Each of its three codes also has a description in descResIds.
     */
    public static final ArrayList<BigInteger> hiddenPermissionCodes = new ArrayList<>(35);

    static {
        // These locals exist only to be added to permissionInfos below. Every entry built in this
        // class passes false as the third constructor argument.
        HwPermissionInfo mcontactInfo = new HwPermissionInfo(PermissionBits.READ_CONTACTS, new String[]{"android.permission.READ_CONTACTS"}, false);
        HwPermissionInfo mpermissionImageInfo = new HwPermissionInfo(PermissionBits.READ_MEDIA_IMAGES, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"}, false);
        HwPermissionInfo mpermissionAudioInfo = new HwPermissionInfo(PermissionBits.READ_MEDIA_AUDIO, new String[]{"android.permission.READ_MEDIA_AUDIO"}, false);
        HwPermissionInfo msmsInfo = new HwPermissionInfo(PermissionBits.READ_SMS, new String[]{"android.permission.READ_SMS"}, false);
        HwPermissionInfo mphoneInfo = new HwPermissionInfo(PermissionBits.READ_CALL_LOG, new String[]{"android.permission.READ_CALL_LOG"}, false);
        HwPermissionInfo mphonePhoneNumInfo = new HwPermissionInfo(PermissionBits.READ_PHONE_STATE, new String[]{"android.permission.READ_PHONE_STATE"}, false);
        HwPermissionInfo mrecordAudioInfo = new HwPermissionInfo(PermissionBits.RECORD_AUDIO, new String[]{"android.permission.RECORD_AUDIO"}, false);
        HwPermissionInfo mcameraInfo = new HwPermissionInfo(PermissionBits.CAMERA, new String[]{"android.permission.CAMERA"}, false);
        HwPermissionInfo mscportSmsInfo = new HwPermissionInfo(PermissionBits.SEND_SMS, new String[]{"android.permission.SEND_SMS"}, false);
        HwPermissionInfo mecallPhoneInfo = new HwPermissionInfo(PermissionBits.CALL_PHONE, new String[]{"android.permission.CALL_PHONE"}, false);
        HwPermissionInfo mphoneNumbersInfo = new HwPermissionInfo(PermissionBits.READ_PHONE_NUMBERS, new String[]{"android.permission.READ_PHONE_NUMBERS"}, false);
        HwPermissionInfo mreceiveSmsInfo = new HwPermissionInfo(PermissionBits.RECEIVE_SMS, new String[]{"android.permission.RECEIVE_SMS"}, false);
        // SEND_MMS reuses the SEND_SMS name, as the CALL_FORWARD entry below reuses CALL_PHONE, so
        // each pair matches the same requested permission.
        HwPermissionInfo mscportMmsInfo = new HwPermissionInfo(PermissionBits.SEND_MMS, new String[]{"android.permission.SEND_SMS"}, false);
        HwPermissionInfo mcontactWriteInfo = new HwPermissionInfo(PermissionBits.WRITE_CONTACTS, new String[]{"android.permission.WRITE_CONTACTS"}, false);
        HwPermissionInfo mphoneWriteInfo = new HwPermissionInfo(PermissionBits.WRITE_CALL_LOG, new String[]{"android.permission.WRITE_CALL_LOG"}, false);
        HwPermissionInfo moutgoingCallsInfo = new HwPermissionInfo(PermissionBits.PROCESS_OUTGOING_CALLS, new String[]{"android.permission.PROCESS_OUTGOING_CALLS"}, false);
        HwPermissionInfo mmodifyPhoneStateInfo = new HwPermissionInfo(PermissionBits.MODIFY_PHONE_STATE, new String[]{"android.permission.MODIFY_PHONE_STATE"}, false);
        HwPermissionInfo mwifiStateInfo = new HwPermissionInfo(PermissionBits.CHANGE_WIFI_STATE, new String[]{"android.permission.CHANGE_WIFI_STATE"}, false);
        HwPermissionInfo mbluetoothAdminInfo = new HwPermissionInfo(PermissionBits.BLUETOOTH_ADMIN, new String[]{"android.permission.BLUETOOTH_ADMIN"}, false);
        HwPermissionInfo mshortcutsInstallInfo = new HwPermissionInfo(PermissionBits.INSTALL_SHORTCUT, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"}, false);
        HwPermissionInfo mSensorInfo = new HwPermissionInfo(PermissionBits.BODY_SENSORS, new String[]{"android.permission.BODY_SENSORS", "android.permission.BODY_SENSORS_BACKGROUND"}, false);
        HwPermissionInfo msysCalendarReadInfo = new HwPermissionInfo(PermissionBits.READ_CALENDAR, new String[]{"android.permission.READ_CALENDAR"}, false);
        HwPermissionInfo msysCalendarWriteInfo = new HwPermissionInfo(PermissionBits.WRITE_CALENDAR, new String[]{"android.permission.WRITE_CALENDAR"}, false);
        HwPermissionInfo mActivityRecognitionInfo = new HwPermissionInfo(PermissionBits.ACTIVITY_RECOGNITION, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, false);
        HwPermissionInfo mGetInstallerAppListInfo = new HwPermissionInfo(PermissionBits.GET_INSTALLED_APPS, new String[]{"com.android.permission.GET_INSTALLED_APPS"}, false);
        HwPermissionInfo mGetBrowserHistoryInfo = new HwPermissionInfo(PermissionBits.BROWSER_HISTORY, new String[]{"com.android.browser.permission.READ_HISTORY_BOOKMARKS"}, false);
        HwPermissionInfo mEcallPhoneForwarddwInfo = new HwPermissionInfo(PermissionBits.CALL_FORWARD, new String[]{"android.permission.CALL_PHONE"}, false);
        HwPermissionInfo mAccessSdcardInfo = new HwPermissionInfo(PermissionBits.STORAGE, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, false);
        HwPermissionInfo mGetAccountsInfo = new HwPermissionInfo(PermissionBits.GET_ACCOUNTS, new String[]{"android.permission.GET_ACCOUNTS"}, false);
        HwPermissionInfo mSipInfo = new HwPermissionInfo(PermissionBits.SIP_CALLS, new String[]{"android.permission.GET_ACCOUNTS", "android.permission.USE_SIP", "android.permission.ANSWER_PHONE_CALLS"}, false);
        HwPermissionInfo mReceiveWapPushInfo = new HwPermissionInfo(PermissionBits.WAP_PUSH_MMS, new String[]{"android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"}, false);
        HwPermissionInfo mInstallOtherAppsInfo = new HwPermissionInfo(PermissionBits.REQUEST_INSTALL_PACKAGES, new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, false);
        new HwPermissionInfo(PermissionBits.NEARBY_DEVICES, new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.NEARBY_WIFI_DEVICES", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.UWB_RANGING"}, false);
        HwPermissionInfo postNotificationsInfo = new HwPermissionInfo(PermissionBits.POST_NOTIFICATIONS, new String[]{"android.permission.POST_NOTIFICATIONS"}, false);
        HwPermissionInfo bluetoothScanInfo = new HwPermissionInfo(PermissionBits.BLUETOOTH_SCAN, new String[]{"android.permission.BLUETOOTH_SCAN"}, false);
        HwPermissionInfo bluetoothConnectInfo = new HwPermissionInfo(PermissionBits.BLUETOOTH_CONNECT, new String[]{"android.permission.BLUETOOTH_CONNECT"}, false);
        HwPermissionInfo bluetoothAdvertiseInfo = new HwPermissionInfo(PermissionBits.BLUETOOTH_ADVERTISE, new String[]{"android.permission.BLUETOOTH_ADVERTISE"}, false);
        HwPermissionInfo uwbRangingInfo = new HwPermissionInfo(PermissionBits.UWB_RANGING, new String[]{"android.permission.UWB_RANGING"}, false);
        HwPermissionInfo nBDInfo = new HwPermissionInfo(PermissionBits.NEARBY_WIFI_DEVICES, new String[]{"android.permission.NEARBY_WIFI_DEVICES"}, false);
        HwPermissionInfo permissionSvdInfo = new HwPermissionInfo(PermissionBits.READ_SENSOR_DATA, new String[]{"com.honor.permission.READ_SENSOR_DATA"}, false);
        allPermissionCodes = new BigInteger[]{PermissionBits.RECEIVE_SMS, PermissionBits.SEND_SMS, PermissionBits.SEND_MMS, PermissionBits.READ_SMS, PermissionBits.READ_CONTACTS, PermissionBits.WRITE_CONTACTS, PermissionBits.READ_CALL_LOG, PermissionBits.WRITE_CALL_LOG, PermissionBits.READ_CALENDAR, PermissionBits.WRITE_CALENDAR, PermissionBits.READ_PHONE_STATE, PermissionBits.CALL_PHONE, PermissionBits.READ_PHONE_NUMBERS, PermissionBits.MODIFY_PHONE_STATE, PermissionBits.CALL_FORWARD, PermissionBits.CAMERA, PermissionBits.RECORD_AUDIO, PermissionBits.BODY_SENSORS, PermissionBits.LOCATION, PermissionBits.STORAGE, PermissionBits.CHANGE_WIFI_STATE, PermissionBits.BLUETOOTH_ADMIN, PermissionBits.REQUEST_INSTALL_PACKAGES, PermissionBits.SYSTEM_ALERT_WINDOW, PermissionBits.INSTALL_SHORTCUT, PermissionBits.BROWSER_HISTORY, PermissionBits.ACTIVITY_RECOGNITION, PermissionBits.POST_NOTIFICATIONS, PermissionBits.NEARBY_DEVICES, PermissionBits.READ_MEDIA_AUDIO, PermissionBits.READ_MEDIA_IMAGES, PermissionBits.GET_INSTALLED_APPS, PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED, PermissionBits.READ_SENSOR_DATA};
        ArrayList<String> permissionGroupList = new ArrayList<>(16);
        permissionGroupList.add("android.permission.READ_SMS");
        permissionGroupList.add("android.permission.READ_CALL_LOG");
        permissionGroupList.add("android.permission.WRITE_CALL_LOG");
        permissionGroupList.add("android.permission.READ_CONTACTS");
        Collections.addAll(permissionGroupList, "android.permission.WRITE_CONTACTS", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
        Collections.addAll(permissionGroupList, "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_NUMBERS");
        Collections.addAll(permissionGroupList, "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.BODY_SENSORS", "android.permission.CAMERA");
        Collections.addAll(permissionGroupList, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionGroupList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
        }
        Collections.addAll(permissionGroupList, "android.permission.GET_ACCOUNTS", "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.ACTIVITY_RECOGNITION");
        permissionGroupList.add("com.hihonor.permission.DISTRIBUTED_VIRTUALDEVICE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Collections.addAll(permissionGroupList, "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.UWB_RANGING");
        }
        permissionGroupList.add("com.android.permission.GET_INSTALLED_APPS");
        // Order below matters for first-match lookups. Forty entries are always added, plus the
        // browser history entry when isBrowserHistoryPermSupported is true.
        permissionInfos = new ArrayList<>(35);
        permissionInfos.add(mcontactInfo);
        permissionInfos.add(mpermissionImageInfo);
        permissionInfos.add(mpermissionAudioInfo);
        permissionInfos.add(msmsInfo);
        permissionInfos.add(mphoneInfo);
        permissionInfos.add(locationInfo);
        permissionInfos.add(mphonePhoneNumInfo);
        permissionInfos.add(mrecordAudioInfo);
        permissionInfos.add(mcameraInfo);
        permissionInfos.add(mscportSmsInfo);
        permissionInfos.add(mecallPhoneInfo);
        permissionInfos.add(mphoneNumbersInfo);
        permissionInfos.add(mscportMmsInfo);
        permissionInfos.add(mcontactWriteInfo);
        permissionInfos.add(mphoneWriteInfo);
        permissionInfos.add(mmodifyPhoneStateInfo);
        permissionInfos.add(mwifiStateInfo);
        permissionInfos.add(mbluetoothAdminInfo);
        permissionInfos.add(mshortcutsInstallInfo);
        permissionInfos.add(mSensorInfo);
        permissionInfos.add(msysCalendarReadInfo);
        permissionInfos.add(msysCalendarWriteInfo);
        permissionInfos.add(mActivityRecognitionInfo);
        permissionInfos.add(permissionSvdInfo);
        // The property is read at class load, so a later change does not alter this table.
        if (isBrowserHistoryPermSupported()) {
            permissionInfos.add(mGetBrowserHistoryInfo);
        }
        permissionInfos.add(mEcallPhoneForwarddwInfo);
        permissionInfos.add(mreceiveSmsInfo);
        permissionInfos.add(mAccessSdcardInfo);
        permissionInfos.add(mGetAccountsInfo);
        permissionInfos.add(mSipInfo);
        permissionInfos.add(mReceiveWapPushInfo);
        permissionInfos.add(mInstallOtherAppsInfo);
        permissionInfos.add(systemAlertWindowInfo);
        permissionInfos.add(moutgoingCallsInfo);
        permissionInfos.add(bluetoothScanInfo);
        permissionInfos.add(bluetoothConnectInfo);
        permissionInfos.add(bluetoothAdvertiseInfo);
        permissionInfos.add(uwbRangingInfo);
        permissionInfos.add(nBDInfo);
        permissionInfos.add(postNotificationsInfo);
        permissionInfos.add(mGetInstallerAppListInfo);
        // LOCATION and ACCESS_COARSE_LOCATION share one name, as do STORAGE and
        // WRITE_EXTERNAL_STORAGE, so inverting this map loses codes.
        permissionNamesByCode.put(PermissionBits.REQUEST_INSTALL_PACKAGES, "android.permission.REQUEST_INSTALL_PACKAGES");
        permissionNamesByCode.put(PermissionBits.SYSTEM_ALERT_WINDOW, "android.permission.SYSTEM_ALERT_WINDOW");
        permissionNamesByCode.put(PermissionBits.LOCATION, "android.permission.ACCESS_COARSE_LOCATION");
        permissionNamesByCode.put(PermissionBits.BACKGROUND_LOCATION, "android.permission.ACCESS_BACKGROUND_LOCATION");
        permissionNamesByCode.put(PermissionBits.ACCESS_FUDGE_LOCATION, "com.hihonor.permission.ACCESS_FUDGE_LOCATION");
        permissionNamesByCode.put(PermissionBits.ACCESS_FINE_LOCATION, "android.permission.ACCESS_FINE_LOCATION");
        permissionNamesByCode.put(PermissionBits.ACCESS_COARSE_LOCATION, "android.permission.ACCESS_COARSE_LOCATION");
        permissionNamesByCode.put(PermissionBits.ACCESS_BACKGROUND_LOCATION, "android.permission.ACCESS_BACKGROUND_LOCATION");
        permissionNamesByCode.put(PermissionBits.CAMERA, "android.permission.CAMERA");
        permissionNamesByCode.put(PermissionBits.RECORD_AUDIO, "android.permission.RECORD_AUDIO");
        permissionNamesByCode.put(PermissionBits.BODY_SENSORS, "android.permission.BODY_SENSORS");
        permissionNamesByCode.put(PermissionBits.ACTIVITY_RECOGNITION, "android.permission.ACTIVITY_RECOGNITION");
        permissionNamesByCode.put(PermissionBits.READ_EXTERNAL_STORAGE, "android.permission.READ_EXTERNAL_STORAGE");
        permissionNamesByCode.put(PermissionBits.ACCESS_MEDIA_LOCATION, "android.permission.ACCESS_MEDIA_LOCATION");
        permissionNamesByCode.put(PermissionBits.STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionNamesByCode.put(PermissionBits.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE");
        // MANAGE_EXTERNAL_STORAGE exists from R on, so earlier devices get no name for its code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionNamesByCode.put(PermissionBits.MANAGE_EXTERNAL_STORAGE, "android.permission.MANAGE_EXTERNAL_STORAGE");
        }
        permissionNamesByCode.put(PermissionBits.READ_CONTACTS, "android.permission.READ_CONTACTS");
        permissionNamesByCode.put(PermissionBits.WRITE_CONTACTS, "android.permission.WRITE_CONTACTS");
        permissionNamesByCode.put(PermissionBits.GET_ACCOUNTS, "android.permission.GET_ACCOUNTS");
        permissionNamesByCode.put(PermissionBits.READ_CALENDAR, "android.permission.READ_CALENDAR");
        permissionNamesByCode.put(PermissionBits.WRITE_CALENDAR, "android.permission.WRITE_CALENDAR");
        permissionNamesByCode.put(PermissionBits.READ_CALL_LOG, "android.permission.READ_CALL_LOG");
        permissionNamesByCode.put(PermissionBits.WRITE_CALL_LOG, "android.permission.WRITE_CALL_LOG");
        permissionNamesByCode.put(PermissionBits.PROCESS_OUTGOING_CALLS, "android.permission.PROCESS_OUTGOING_CALLS");
        permissionNamesByCode.put(PermissionBits.CALL_PHONE, "android.permission.CALL_PHONE");
        permissionNamesByCode.put(PermissionBits.ANSWER_PHONE_CALLS, "android.permission.ANSWER_PHONE_CALLS");
        permissionNamesByCode.put(PermissionBits.USE_SIP, "android.permission.USE_SIP");
        permissionNamesByCode.put(PermissionBits.ADD_VOICEMAIL, "com.android.voicemail.permission.ADD_VOICEMAIL");
        permissionNamesByCode.put(PermissionBits.READ_PHONE_STATE, "android.permission.READ_PHONE_STATE");
        permissionNamesByCode.put(PermissionBits.READ_PHONE_NUMBERS, "android.permission.READ_PHONE_NUMBERS");
        permissionNamesByCode.put(PermissionBits.ACCEPT_HANDOVER, "android.permission.ACCEPT_HANDOVER");
        permissionNamesByCode.put(PermissionBits.READ_SMS, "android.permission.READ_SMS");
        permissionNamesByCode.put(PermissionBits.RECEIVE_WAP_PUSH, "android.permission.RECEIVE_WAP_PUSH");
        permissionNamesByCode.put(PermissionBits.RECEIVE_MMS, "android.permission.RECEIVE_MMS");
        permissionNamesByCode.put(PermissionBits.RECEIVE_SMS, "android.permission.RECEIVE_SMS");
        permissionNamesByCode.put(PermissionBits.SEND_SMS, "android.permission.SEND_SMS");
        permissionNamesByCode.put(PermissionBits.READ_CELL_BROADCASTS, "android.permission.READ_CELL_BROADCASTS");
        // Bluetooth and UWB names join on S. Notification, nearby Wi-Fi, background sensor and
        // media names join on TIRAMISU, and the user-selected visual media name on
        // UPSIDE_DOWN_CAKE. On older devices, getPermissionName returns null for those codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionNamesByCode.put(PermissionBits.BLUETOOTH_SCAN, "android.permission.BLUETOOTH_SCAN");
            permissionNamesByCode.put(PermissionBits.BLUETOOTH_CONNECT, "android.permission.BLUETOOTH_CONNECT");
            permissionNamesByCode.put(PermissionBits.BLUETOOTH_ADVERTISE, "android.permission.BLUETOOTH_ADVERTISE");
            permissionNamesByCode.put(PermissionBits.UWB_RANGING, "android.permission.UWB_RANGING");
        }
        permissionNamesByCode.put(PermissionBits.GET_INSTALLED_APPS, "com.android.permission.GET_INSTALLED_APPS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionNamesByCode.put(PermissionBits.POST_NOTIFICATIONS, "android.permission.POST_NOTIFICATIONS");
            permissionNamesByCode.put(PermissionBits.NEARBY_WIFI_DEVICES, "android.permission.NEARBY_WIFI_DEVICES");
            permissionNamesByCode.put(PermissionBits.BODY_SENSORS_BACKGROUND, "android.permission.BODY_SENSORS_BACKGROUND");
            permissionNamesByCode.put(PermissionBits.READ_MEDIA_IMAGES, "android.permission.READ_MEDIA_IMAGES");
            permissionNamesByCode.put(PermissionBits.READ_MEDIA_AUDIO, "android.permission.READ_MEDIA_AUDIO");
            permissionNamesByCode.put(PermissionBits.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VIDEO");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissionNamesByCode.put(PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        }
        // Several names share a group, and the loop at the end turns these into one list per
        // group. GET_ACCOUNTS sits in CONTACTS and PROCESS_OUTGOING_CALLS in CALL_LOG.
        permissionGroups.put("android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
        permissionGroups.put("android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
        permissionGroups.put("android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS");
        permissionGroups.put("android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroups.put("android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroups.put("android.permission.SEND_SMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.SEND_MMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.READ_SMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
        permissionGroups.put("android.permission.READ_CELL_BROADCASTS", "android.permission-group.SMS");
        permissionGroups.put("android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionGroups.put("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        }
        // On TIRAMISU and later this entry is overwritten below with READ_MEDIA_VISUAL, so
        // ACCESS_MEDIA_LOCATION then leaves the STORAGE list.
        permissionGroups.put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.STORAGE");
        permissionGroups.put("android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        permissionGroups.put("android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
        permissionGroups.put("android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission-group.LOCATION");
        // The fudge location permission maps to a plain key rather than a platform group name.
        permissionGroups.put("com.hihonor.permission.ACCESS_FUDGE_LOCATION", "permission_group_access_fudge_location");
        permissionGroups.put("android.permission.READ_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionGroups.put("android.permission.WRITE_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionGroups.put("android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.CALL_LOG");
        permissionGroups.put("android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.READ_PHONE_NUMBERS", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
        permissionGroups.put("com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.USE_SIP", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.ANSWER_PHONE_CALLS", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.ACCEPT_HANDOVER", "android.permission-group.PHONE");
        permissionGroups.put("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
        permissionGroups.put("android.permission.ACTIVITY_RECOGNITION", "android.permission-group.ACTIVITY_RECOGNITION");
        permissionGroups.put("android.permission.CAMERA", "android.permission-group.CAMERA");
        permissionGroups.put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");
        permissionGroups.put("com.hihonor.permission.DISTRIBUTED_VIRTUALDEVICE", "com.hihonor.permission.ACCESS_DISTRIBUTED_ABILITY_GROUP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionGroups.put("android.permission.BLUETOOTH_SCAN", "android.permission-group.NEARBY_DEVICES");
            permissionGroups.put("android.permission.BLUETOOTH_CONNECT", "android.permission-group.NEARBY_DEVICES");
            permissionGroups.put("android.permission.BLUETOOTH_ADVERTISE", "android.permission-group.NEARBY_DEVICES");
            permissionGroups.put("android.permission.UWB_RANGING", "android.permission-group.NEARBY_DEVICES");
        }
        permissionGroups.put("com.android.permission.GET_INSTALLED_APPS", "com.android.permission-group.GET_INSTALLED_APPS");
        // Media names get READ_MEDIA_ groups on TIRAMISU and later and MEDIA_ groups before it.
        // isMediaGroup accepts only the READ_MEDIA_ names and STORAGE, so media names fail it on
        // older levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionGroups.put("android.permission.POST_NOTIFICATIONS", "android.permission-group.NOTIFICATIONS");
            permissionGroups.put("android.permission.NEARBY_WIFI_DEVICES", "android.permission-group.NEARBY_DEVICES");
            permissionGroups.put("android.permission.BODY_SENSORS_BACKGROUND", "android.permission-group.SENSORS");
            permissionGroups.put("android.permission.READ_MEDIA_IMAGES", "android.permission-group.READ_MEDIA_VISUAL");
            permissionGroups.put("android.permission.READ_MEDIA_VIDEO", "android.permission-group.READ_MEDIA_VISUAL");
            permissionGroups.put("android.permission.ACCESS_MEDIA_LOCATION", "android.permission-group.READ_MEDIA_VISUAL");
            permissionGroups.put("android.permission.READ_MEDIA_AUDIO", "android.permission-group.READ_MEDIA_AURAL");
        } else {
            permissionGroups.put("android.permission.READ_MEDIA_AUDIO", "android.permission-group.MEDIA_AURAL");
            permissionGroups.put("android.permission.READ_MEDIA_IMAGES", "android.permission-group.MEDIA_VISUAL");
            permissionGroups.put("android.permission.READ_MEDIA_VIDEO", "android.permission-group.MEDIA_VISUAL");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissionGroups.put("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission-group.READ_MEDIA_VISUAL");
        }
        // Runs after every put, so the lists reflect the final mapping. E.g. on TIRAMISU the
        // STORAGE list holds the read and write external-storage names plus
        // MANAGE_EXTERNAL_STORAGE.
        for (Map.Entry<String, String> permissionEntry : permissionGroups.entrySet()) {
            String permission = permissionEntry.getKey();
            String group = permissionEntry.getValue();
            ArrayList<String> permissionList = groupPermissions.get(group);
            // A group's list is created when its first permission is seen.
            if (permissionList == null) {
                permissionList = new ArrayList<>(16);
                groupPermissions.put(group, permissionList);
            }
            permissionList.add(permission);
        }
        specialPermissionGroups.put("android.permission.SYSTEM_ALERT_WINDOW", "permission_group_system_alert_window");
        specialPermissionGroups.put("android.permission.REQUEST_INSTALL_PACKAGES", "permission_group_request_install_package");
        specialPermissionGroups.put("com.android.launcher.permission.INSTALL_SHORTCUT", "permission_group_shortcut");
        specialPermissionGroups.put("android.permission.SEND_MMS", "android.permission-group.SMS");
        specialPermissionGroups.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
        if (isBrowserHistoryPermSupported()) {
            specialPermissionGroups.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", "permission_group_access_browser_history");
        }
        permissionNamesByCodeFull.put(PermissionBits.READ_CONTACTS, "android.permission.READ_CONTACTS");
        permissionNamesByCodeFull.put(PermissionBits.WRITE_CONTACTS, "android.permission.WRITE_CONTACTS");
        permissionNamesByCodeFull.put(PermissionBits.READ_CALL_LOG, "android.permission.READ_CALL_LOG");
        permissionNamesByCodeFull.put(PermissionBits.WRITE_CALL_LOG, "android.permission.WRITE_CALL_LOG");
        permissionNamesByCodeFull.put(PermissionBits.PROCESS_OUTGOING_CALLS, "android.permission.PROCESS_OUTGOING_CALLS");
        permissionNamesByCodeFull.put(PermissionBits.READ_PHONE_STATE, "android.permission.READ_PHONE_STATE");
        permissionNamesByCodeFull.put(PermissionBits.CALL_PHONE, "android.permission.CALL_PHONE");
        permissionNamesByCodeFull.put(PermissionBits.GET_ACCOUNTS, "android.permission.GET_ACCOUNTS");
        permissionNamesByCodeFull.put(PermissionBits.READ_PHONE_NUMBERS, "android.permission.READ_PHONE_NUMBERS");
        permissionNamesByCodeFull.put(PermissionBits.ANSWER_PHONE_CALLS, "android.permission.ANSWER_PHONE_CALLS");
        permissionNamesByCodeFull.put(PermissionBits.USE_SIP, "android.permission.USE_SIP");
        permissionNamesByCodeFull.put(PermissionBits.ADD_VOICEMAIL, "com.android.voicemail.permission.ADD_VOICEMAIL");
        permissionNamesByCodeFull.put(PermissionBits.ACCEPT_HANDOVER, "android.permission.ACCEPT_HANDOVER");
        permissionNamesByCodeFull.put(PermissionBits.READ_SMS, "android.permission.READ_SMS");
        permissionNamesByCodeFull.put(PermissionBits.SEND_SMS, "android.permission.SEND_SMS");
        permissionNamesByCodeFull.put(PermissionBits.SEND_MMS, "android.permission.SEND_MMS");
        permissionNamesByCodeFull.put(PermissionBits.RECEIVE_SMS, "android.permission.RECEIVE_SMS");
        permissionNamesByCodeFull.put(PermissionBits.WAP_PUSH_MMS, "android.permission.RECEIVE_MMS");
        permissionNamesByCodeFull.put(PermissionBits.RECEIVE_WAP_PUSH, "android.permission.RECEIVE_WAP_PUSH");
        permissionNamesByCodeFull.put(PermissionBits.RECEIVE_MMS, "android.permission.RECEIVE_MMS");
        permissionNamesByCodeFull.put(PermissionBits.READ_CELL_BROADCASTS, "android.permission.READ_CELL_BROADCASTS");
        permissionNamesByCodeFull.put(PermissionBits.READ_CALENDAR, "android.permission.READ_CALENDAR");
        permissionNamesByCodeFull.put(PermissionBits.WRITE_CALENDAR, "android.permission.WRITE_CALENDAR");
        permissionNamesByCodeFull.put(PermissionBits.ACCESS_FINE_LOCATION, "android.permission.ACCESS_FINE_LOCATION");
        permissionNamesByCodeFull.put(PermissionBits.ACCESS_COARSE_LOCATION, "android.permission.ACCESS_COARSE_LOCATION");
        permissionNamesByCodeFull.put(PermissionBits.ACCESS_BACKGROUND_LOCATION, "android.permission.ACCESS_BACKGROUND_LOCATION");
        permissionNamesByCodeFull.put(PermissionBits.ACCESS_FUDGE_LOCATION, "com.hihonor.permission.ACCESS_FUDGE_LOCATION");
        permissionNamesByCodeFull.put(PermissionBits.RECORD_AUDIO, "android.permission.RECORD_AUDIO");
        permissionNamesByCodeFull.put(PermissionBits.CAMERA, "android.permission.CAMERA");
        permissionNamesByCodeFull.put(PermissionBits.BODY_SENSORS, "android.permission.BODY_SENSORS");
        permissionNamesByCodeFull.put(PermissionBits.READ_EXTERNAL_STORAGE, "android.permission.READ_EXTERNAL_STORAGE");
        permissionNamesByCodeFull.put(PermissionBits.ACCESS_MEDIA_LOCATION, "android.permission.ACCESS_MEDIA_LOCATION");
        permissionNamesByCodeFull.put(PermissionBits.WRITE_EXTERNAL_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionNamesByCodeFull.put(PermissionBits.MANAGE_EXTERNAL_STORAGE, "android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionNamesByCodeFull.put(PermissionBits.REQUEST_INSTALL_PACKAGES, "android.permission.REQUEST_INSTALL_PACKAGES");
        permissionNamesByCodeFull.put(PermissionBits.REQUEST_INSTALL_PACKAGES, "android.permission.REQUEST_INSTALL_PACKAGES");
        permissionNamesByCodeFull.put(PermissionBits.SYSTEM_ALERT_WINDOW, "android.permission.SYSTEM_ALERT_WINDOW");
        permissionNamesByCodeFull.put(PermissionBits.ACTIVITY_RECOGNITION, "android.permission.ACTIVITY_RECOGNITION");
        permissionNamesByCodeFull.put(PermissionBits.BLUETOOTH_SCAN, "android.permission.BLUETOOTH_SCAN");
        permissionNamesByCodeFull.put(PermissionBits.BLUETOOTH_CONNECT, "android.permission.BLUETOOTH_CONNECT");
        permissionNamesByCodeFull.put(PermissionBits.BLUETOOTH_ADVERTISE, "android.permission.BLUETOOTH_ADVERTISE");
        permissionNamesByCodeFull.put(PermissionBits.UWB_RANGING, "android.permission.UWB_RANGING");
        permissionNamesByCodeFull.put(PermissionBits.GET_INSTALLED_APPS, "com.android.permission.GET_INSTALLED_APPS");
        permissionNamesByCodeFull.put(PermissionBits.POST_NOTIFICATIONS, "android.permission.POST_NOTIFICATIONS");
        permissionNamesByCodeFull.put(PermissionBits.NEARBY_WIFI_DEVICES, "android.permission.NEARBY_WIFI_DEVICES");
        permissionNamesByCodeFull.put(PermissionBits.BODY_SENSORS_BACKGROUND, "android.permission.BODY_SENSORS_BACKGROUND");
        permissionNamesByCodeFull.put(PermissionBits.READ_MEDIA_IMAGES, "android.permission.READ_MEDIA_IMAGES");
        permissionNamesByCodeFull.put(PermissionBits.READ_MEDIA_AUDIO, "android.permission.READ_MEDIA_AUDIO");
        permissionNamesByCodeFull.put(PermissionBits.READ_MEDIA_VIDEO, "android.permission.READ_MEDIA_VIDEO");
        permissionNamesByCodeFull.put(PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        // SEND_MMS and READ_CELL_BROADCASTS get codes here. Location, storage and media names map
        // to their fine-grained codes rather than to the group codes used by permissionInfos.
        permissionCodeByName.put("android.permission.ACCESS_FINE_LOCATION", PermissionBits.ACCESS_FINE_LOCATION);
        permissionCodeByName.put("android.permission.ACCESS_COARSE_LOCATION", PermissionBits.ACCESS_COARSE_LOCATION);
        permissionCodeByName.put("android.permission.ACCESS_BACKGROUND_LOCATION", PermissionBits.ACCESS_BACKGROUND_LOCATION);
        permissionCodeByName.put("com.hihonor.permission.ACCESS_FUDGE_LOCATION", PermissionBits.ACCESS_FUDGE_LOCATION);
        permissionCodeByName.put("android.permission.CAMERA", PermissionBits.CAMERA);
        permissionCodeByName.put("android.permission.RECORD_AUDIO", PermissionBits.RECORD_AUDIO);
        permissionCodeByName.put("android.permission.BODY_SENSORS", PermissionBits.BODY_SENSORS);
        permissionCodeByName.put("android.permission.ACTIVITY_RECOGNITION", PermissionBits.ACTIVITY_RECOGNITION);
        permissionCodeByName.put("android.permission.READ_EXTERNAL_STORAGE", PermissionBits.READ_EXTERNAL_STORAGE);
        permissionCodeByName.put("android.permission.ACCESS_MEDIA_LOCATION", PermissionBits.ACCESS_MEDIA_LOCATION);
        permissionCodeByName.put("android.permission.WRITE_EXTERNAL_STORAGE", PermissionBits.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionCodeByName.put("android.permission.MANAGE_EXTERNAL_STORAGE", PermissionBits.MANAGE_EXTERNAL_STORAGE);
        }
        permissionCodeByName.put("android.permission.READ_CONTACTS", PermissionBits.READ_CONTACTS);
        permissionCodeByName.put("android.permission.WRITE_CONTACTS", PermissionBits.WRITE_CONTACTS);
        permissionCodeByName.put("android.permission.GET_ACCOUNTS", PermissionBits.GET_ACCOUNTS);
        permissionCodeByName.put("android.permission.READ_CALENDAR", PermissionBits.READ_CALENDAR);
        permissionCodeByName.put("android.permission.WRITE_CALENDAR", PermissionBits.WRITE_CALENDAR);
        permissionCodeByName.put("android.permission.READ_CALL_LOG", PermissionBits.READ_CALL_LOG);
        permissionCodeByName.put("android.permission.WRITE_CALL_LOG", PermissionBits.WRITE_CALL_LOG);
        permissionCodeByName.put("android.permission.PROCESS_OUTGOING_CALLS", PermissionBits.PROCESS_OUTGOING_CALLS);
        permissionCodeByName.put("android.permission.CALL_PHONE", PermissionBits.CALL_PHONE);
        permissionCodeByName.put("android.permission.ANSWER_PHONE_CALLS", PermissionBits.ANSWER_PHONE_CALLS);
        permissionCodeByName.put("android.permission.USE_SIP", PermissionBits.USE_SIP);
        permissionCodeByName.put("com.android.voicemail.permission.ADD_VOICEMAIL", PermissionBits.ADD_VOICEMAIL);
        permissionCodeByName.put("android.permission.READ_PHONE_STATE", PermissionBits.READ_PHONE_STATE);
        permissionCodeByName.put("android.permission.READ_PHONE_NUMBERS", PermissionBits.READ_PHONE_NUMBERS);
        permissionCodeByName.put("android.permission.ACCEPT_HANDOVER", PermissionBits.ACCEPT_HANDOVER);
        permissionCodeByName.put("android.permission.READ_SMS", PermissionBits.READ_SMS);
        permissionCodeByName.put("android.permission.RECEIVE_WAP_PUSH", PermissionBits.RECEIVE_WAP_PUSH);
        permissionCodeByName.put("android.permission.RECEIVE_MMS", PermissionBits.RECEIVE_MMS);
        permissionCodeByName.put("android.permission.RECEIVE_SMS", PermissionBits.RECEIVE_SMS);
        permissionCodeByName.put("android.permission.SEND_SMS", PermissionBits.SEND_SMS);
        permissionCodeByName.put("android.permission.READ_CELL_BROADCASTS", PermissionBits.READ_CELL_BROADCASTS);
        permissionCodeByName.put("android.permission.SEND_MMS", PermissionBits.SEND_MMS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionCodeByName.put("android.permission.BLUETOOTH_SCAN", PermissionBits.BLUETOOTH_SCAN);
            permissionCodeByName.put("android.permission.BLUETOOTH_CONNECT", PermissionBits.BLUETOOTH_CONNECT);
            permissionCodeByName.put("android.permission.BLUETOOTH_ADVERTISE", PermissionBits.BLUETOOTH_ADVERTISE);
            permissionCodeByName.put("android.permission.UWB_RANGING", PermissionBits.UWB_RANGING);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionCodeByName.put("android.permission.POST_NOTIFICATIONS", PermissionBits.POST_NOTIFICATIONS);
            permissionCodeByName.put("android.permission.NEARBY_WIFI_DEVICES", PermissionBits.NEARBY_WIFI_DEVICES);
            permissionCodeByName.put("android.permission.BODY_SENSORS_BACKGROUND", PermissionBits.BODY_SENSORS_BACKGROUND);
            permissionCodeByName.put("android.permission.READ_MEDIA_IMAGES", PermissionBits.READ_MEDIA_IMAGES);
            permissionCodeByName.put("android.permission.READ_MEDIA_VIDEO", PermissionBits.READ_MEDIA_VIDEO);
            permissionCodeByName.put("android.permission.READ_MEDIA_AUDIO", PermissionBits.READ_MEDIA_AUDIO);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissionCodeByName.put("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED);
        }
        permissionCodeByName.put("com.android.permission.GET_INSTALLED_APPS", PermissionBits.GET_INSTALLED_APPS);
        // Group codes such as LOCATION and STORAGE sit beside single-permission codes in this
        // table.
        descResIds.put(PermissionBits.CALL_FORWARD, Integer.valueOf(R.string.permdesc_processcalltrans));
        descResIds.put(PermissionBits.READ_PHONE_NUMBERS, Integer.valueOf(R.string.permdesc_processcallredphonenumber));
        descResIds.put(PermissionBits.INSTALL_SHORTCUT, Integer.valueOf(R.string.permdesc_createshortcut));
        descResIds.put(PermissionBits.GET_APP_LIST, Integer.valueOf(R.string.permdesc_getapplist));
        descResIds.put(PermissionBits.REQUEST_INSTALL_PACKAGES, Integer.valueOf(R.string.permdesc_install_other_app));
        descResIds.put(PermissionBits.BROWSER_HISTORY, Integer.valueOf(R.string.permdesc_getbrowerhistory));
        descResIds.put(PermissionBits.LOCATION, Integer.valueOf(R.string.hsm_location_perm_introduced));
        descResIds.put(PermissionBits.SPORT_DATA, Integer.valueOf(R.string.permdesc_sportdata));
        descResIds.put(PermissionBits.SEND_MMS, Integer.valueOf(R.string.permgroupdesc_sendmms));
        descResIds.put(PermissionBits.STORAGE, Integer.valueOf(R.string.permdesc_read_file_document_access));
        descResIds.put(PermissionBits.READ_MEDIA_IMAGES, Integer.valueOf(R.string.permdesc_read_media_images_access));
        descResIds.put(PermissionBits.READ_MEDIA_AUDIO, Integer.valueOf(R.string.permdesc_read_media_audio_access));
        descResIds.put(PermissionBits.NEARBY_DEVICES, Integer.valueOf(R.string.perm_desc_nearby_devices));
        descResIds.put(PermissionBits.BLUETOOTH_CONNECT, Integer.valueOf(R.string.perm_desc_bluetooth_connect));
        descResIds.put(PermissionBits.BLUETOOTH_ADVERTISE, Integer.valueOf(R.string.perm_desc_bluetooth_advertise));
        descResIds.put(PermissionBits.UWB_RANGING, Integer.valueOf(R.string.perm_desc_bluetooth_uwb_ranging));
        descResIds.put(PermissionBits.BODY_SENSORS, Integer.valueOf(R.string.perm_desc_body_sensors));
        descResIds.put(PermissionBits.READ_SENSOR_DATA, Integer.valueOf(R.string.perm_desc_read_sensor_data));
        switchDescResIds.put(PermissionBits.BLUETOOTH_ADMIN, Integer.valueOf(R.string.popup_format_open_bt_magic305_new));
        switchDescResIds.put(PermissionBits.CHANGE_WIFI_STATE, Integer.valueOf(R.string.popup_format_open_wifi_magic305_new));
        Collections.addAll(callAndSmsPermissions, "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.SEND_SMS");
        Collections.addAll(callAndSmsPermissions, "android.permission.RECEIVE_SMS", "android.permission.RECEIVE_MMS", "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH");
        callAndSmsPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        callAndSmsPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        defaultGrantedCodes.put(PermissionBits.LOCATION, true);
        defaultGrantedCodes.put(PermissionBits.ACCESS_COARSE_LOCATION, true);
        defaultGrantedCodes.put(PermissionBits.ACCESS_BACKGROUND_LOCATION, true);
        defaultGrantedCodes.put(PermissionBits.BODY_SENSORS, true);
        mediaDefaultCodes.put(PermissionBits.ACCESS_FINE_LOCATION, true);
        mediaDefaultCodes.put(PermissionBits.ACCESS_COARSE_LOCATION, true);
        mediaDefaultCodes.put(PermissionBits.RECORD_AUDIO, true);
        mediaDefaultCodes.put(PermissionBits.CAMERA, true);
        mediaDefaultCodes.put(PermissionBits.READ_MEDIA_IMAGES, true);
        mediaDefaultCodes.put(PermissionBits.READ_MEDIA_VIDEO, true);
        mediaDefaultCodes.put(PermissionBits.ACCESS_MEDIA_LOCATION, true);
        subPermissions.put(PermissionBits.SIP_CALLS, new String[]{"com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.USE_SIP", "android.permission.ANSWER_PHONE_CALLS"});
        subPermissions.put(PermissionBits.WAP_PUSH_MMS, new String[]{"android.permission.RECEIVE_MMS", "android.permission.RECEIVE_WAP_PUSH"});
        groupLabelKeys.put("android.permission-group.STORAGE", "storage");
        groupLabelKeys.put("android.permission.READ_PHONE_STATE", "read_phone_status");
        groupLabelKeys.put("android.permission.CALL_PHONE", "call_phone");
        groupLabelKeys.put("android.permission.READ_PHONE_NUMBERS", "read_phone_numbers");
        groupLabelKeys.put("android.permission-group.LOCATION", "location");
        groupLabelKeys.put("android.permission-group.CAMERA", "camera");
        groupLabelKeys.put("android.permission-group.MICROPHONE", "microphone");
        groupLabelKeys.put("android.permission.READ_CONTACTS", "read_contacts");
        groupLabelKeys.put("android.permission.WRITE_CONTACTS", "write_contacts");
        groupLabelKeys.put("android.permission.SEND_SMS", "send_sms");
        groupLabelKeys.put("android.permission.RECEIVE_SMS", "receive_sms");
        groupLabelKeys.put("android.permission.READ_SMS", "read_sms");
        groupLabelKeys.put("android.permission.READ_CALL_LOG", "read_call_log");
        groupLabelKeys.put("android.permission.WRITE_CALL_LOG", "write_call_log");
        groupLabelKeys.put("android.permission.READ_CALENDAR", "read_calendar");
        groupLabelKeys.put("android.permission.WRITE_CALENDAR", "write_calendar");
        groupLabelKeys.put("android.permission-group.SENSORS", "sensors");
        groupLabelKeys.put("android.permission-group.ACTIVITY_RECOGNITION", "activity_recognition");
        groupLabelKeys.put("android.permission-group.NEARBY_DEVICES", "nearby_devices");
        groupLabelKeys.put("com.android.permission-group.GET_INSTALLED_APPS", "get_installed_apps_group");
        groupLabelKeys.put("com.honor.permission.READ_SENSOR_DATA", "moveSensor");
        hiddenPermissionCodes.add(PermissionBits.SEND_MMS);
        hiddenPermissionCodes.add(PermissionBits.INSTALL_SHORTCUT);
        hiddenPermissionCodes.add(PermissionBits.CALL_FORWARD);
        specialPermissionCodes.put("android.permission.MANAGE_EXTERNAL_STORAGE", PermissionBits.MANAGE_STORAGE_SPECIAL);
        specialPermissionCodes.put("android.permission.REQUEST_INSTALL_PACKAGES", PermissionBits.REQUEST_INSTALL_PACKAGES);
        specialPermissionCodes.put("android.permission.SYSTEM_ALERT_WINDOW", PermissionBits.SYSTEM_ALERT_WINDOW);
    }

    /**
     * An absent code gives false. E.g. CAMERA gives true, and a code not among the seven put in
     * mediaDefaultCodes gives false.
     */
    public static boolean isMediaDefaultGranted(BigInteger code) {
        Boolean isDefault = mediaDefaultCodes.get(code);
        if (isDefault != null) {
            return isDefault.booleanValue();
        }
        return false;
    }

    /**
     * This is the same test that gates the calendar op helpers below.
     */
    public static boolean isFineControlPermission(BigInteger code) {
        return PermissionGroups.isFineControl(code);
    }

    /**
     * Returns null for names outside permissionGroups, such as SYSTEM_ALERT_WINDOW, whose group
     * sits only in specialPermissionGroups.
     */
    public static String getPermissionGroup(String permissionName) {
        return permissionGroups.get(permissionName);
    }

    /** Whether the app holds precise (fine) location for its user. */
    public static boolean isPreciseLocationEnabled(Context context, PermissionApp2 app) {
        // Only fine location is checked, so an app holding just coarse location reads false.
        return app != null && isPermissionGrantedByUser(context, app.packageName, app.userId,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Whether the package holds the permission for that user. */
    public static boolean isPermissionGrantedByUser(Context context, String packageName, int userId,
            String permission) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // The PackageManager of a context created for userId answers for that user, so the
            // same package can differ per user. An IllegalStateException or SecurityException from
            // that step reads as not granted.
            PackageManager pm = context.createContextAsUser(UserHandle.of(userId), 0).getPackageManager();
            return pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
        } catch (IllegalStateException | SecurityException e) {
            return false;
        }
    }

    /**
     * Returns the stored array itself, so writing into it changes the table for every later
     * caller.
     */
    public static String[] getSubPermissions(BigInteger permissionBits) {
        return subPermissions.get(permissionBits);
    }

    public static List<BigInteger> getPermissionCodesOfGroup(String groupName) {
        ArrayList<String> permissionList = groupPermissions.get(groupName);
        if (permissionList != null) {
            // Kind 1 maps each name through getPermissionCodeByName, which gives null for a name
            // without a code. After the FilterPredicate(26) step, distinct and sorted keep each
            // code once in ascending order, e.g. codes 8, 2, 8 become [2, 8]. An unknown group
            // gives a new empty list.
            return (List) permissionList.stream().map(new FunctionDispatcher(1)).filter(new FilterPredicate(26)).distinct().sorted().collect(Collectors.toList());
        }
        return new ArrayList();
    }

    /**
     * An absent code gives false. E.g. BODY_SENSORS gives true.
     */
    public static boolean isDefaultGranted(BigInteger permissionBits) {
        Boolean isDefault = defaultGrantedCodes.get(permissionBits);
        if (isDefault != null) {
            return isDefault.booleanValue();
        }
        return false;
    }

    public static String lookupPermissionName(BigInteger permissionId) {
        // Optional.of throws on a null id before any filter runs. The last mapping is
        // FunctionDispatcher kind 0, getPermissionGroup, so the string returned is whatever
        // permissionGroups holds for the value ResultMapper(29) produces. Any step that empties
        // the Optional, including a null group, ends in the empty string.
        return (String) Optional.of(permissionId).filter(new FilterPredicate(24)).map(new ResultMapper(29)).filter(new FilterPredicate(25)).map(new FunctionDispatcher(0)).orElse("");
    }

    public static String getPermissionName(BigInteger permissionId) {
        // Exact-key lookup. A code that combines several bits, or one gated off on this SDK level,
        // gives null.
        return permissionNamesByCode.get(permissionId);
    }

    public static HashMap<String, String> getSpecialPermissionGroups() {
        return specialPermissionGroups;
    }

    public static BigInteger[] getAllPermissionCodes() {
        // The null check covers a reassignment of the public field. The clone keeps callers'
        // writes out of the shared array, and the BigInteger elements themselves cannot be
        // changed.
        BigInteger[] bigIntegerArr = allPermissionCodes;
        if (bigIntegerArr != null) {
            return bigIntegerArr.clone();
        }
        return new BigInteger[0];
    }

    /**
     * Returns 0 when the type bits are not all set in the code, 1 when they are and the config bits are clear,
     * 2 otherwise.
     */
    public static int getPermissionState(@NonNull BigInteger permissionType, @NonNull BigInteger permissionCode, @NonNull BigInteger permissionCfg) {
        // E.g. type 0b0110, code 0b1110, cfg 0b0010: perCode 0b0110 equals the type and perCfg
        // 0b0010 is nonzero, so the state is 2. With cfg 0b1000, perCfg is zero and the state is
        // 1. With code 0b0100, perCode differs and the state is 0.
        BigInteger perCode = permissionCode.and(permissionType);
        BigInteger perCfg = permissionCfg.and(permissionType);
        if (perCode.equals(permissionType)) {
            if (PermissionGroups.compareToZero(perCfg.and(permissionType)) == 0L) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public static ArrayList<HwPermissionInfo> getPermissionInfos() {
        return permissionInfos;
    }

    /**
     * Only state 2, all type bits set in the code with a config bit also set, counts as not
     * allowed. State 0, where the code lacks a type bit, counts as allowed. A null item gives
     * false.
     */
    public static boolean isPermissionAllowed(BigInteger permissionCode, DbPermissionItem dbPermissionItem) {
        if (dbPermissionItem != null) {
            // Argument order matters: the caller's code acts as the type, and the item's stored
            // code and config are matched against it.
            int permState = getPermissionState(permissionCode, dbPermissionItem.getPermissionCode(), dbPermissionItem.getPermissionCfg());
            if (permState != 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Starts from the platform's queryPermissionsByGroup list and appends the PermissionInfo of
     * each name groupPermissions holds for the group. Names the platform does not define are
     * logged and skipped. An unknown group adds nothing, and a null platform list becomes an empty
     * one.
     */
    @NonNull
    public static List<PermissionInfo> getPermissionsOfGroup(@NonNull PackageManager pm, @NonNull String groupName) throws PackageManager.NameNotFoundException {
        List<PermissionInfo> permissions = pm.queryPermissionsByGroup(groupName, 0);
        if (permissions == null) {
            permissions = new ArrayList<>(16);
        }
        List<PermissionInfo> permInfo = new ArrayList<>(16);
        ArrayList<String> permList = groupPermissions.get(groupName);
        if (permList == null) {
            Logger2.logError("PermissionUtils", "getPermissionsOfGroup permission is null!");
            permInfo = Collections.emptyList();
        } else {
            int size = permList.size();
            for (int i = 0; i < size; i++) {
                String permName = permList.get(i);
                PermissionInfo info = null;
                try {
                    info = pm.getPermissionInfo(permName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    HwLog2.infoLog("PermissionUtils", "NameNotFoundException not defined by platform " + permName);
                }
                if (info != null) {
                    permInfo.add(info);
                }
            }
        }
        // addAll appends to the list the platform returned, so the platform's own entries come
        // first.
        permissions.addAll(permInfo);
        return permissions;
    }

    /**
     * Rewrites returnInfo in place and returns the same object. A requested name is dropped when
     * it is in callAndSmsPermissions, its flags for the app's user carry bit 16384, and it is not
     * whitelisted; every other name keeps its flags. Survivors are collected in an ArrayMap keyed
     * by name, so the rebuilt arrays follow that map's key order rather than request order, and a
     * repeated name keeps its last flags.
     */
    public static PackageInfo filterRestrictedPermissions(@NonNull Context context, @NonNull PackageInfo returnInfo, @NonNull String packageName, int packageInfoFlags) {
        if (returnInfo == null) {
            return null;
        }
        // Filtering runs only when the caller's flags include GET_PERMISSIONS; otherwise the info
        // comes back unchanged. getPackageInfoFiltered passes the caller's own flags here, so the
        // extra bits it adds to the query never trigger filtering.
        if ((PackageManager.GET_PERMISSIONS & packageInfoFlags) == 0) {
            return returnInfo;
        }
        String[] permissions = returnInfo.requestedPermissions;
        int[] permissionsFlags = returnInfo.requestedPermissionsFlags;
        // applicationInfo is read before any check, so returnInfo must carry one.
        int uid = returnInfo.applicationInfo.uid;
        ArrayMap<String, Integer> requestedPermissions = new ArrayMap<>(16);
        if (context == null || permissions == null || permissionsFlags == null) {
            Logger2.logError("PermissionUtils", "filterRestrictedPermission context or requestPermissions null");
        } else if (TextUtils.isEmpty(packageName)) {
            Logger2.logError("PermissionUtils", "filterRestrictedPermission pkgName null");
        } else {
            // Fetched once per call. On any reflection failure the set is empty, and then every
            // flagged name is dropped.
            Set<String> restricted = getWhitelistedRestrictedPermissions(context, packageName);
            int perNum = permissions.length;
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return returnInfo;
            }
            for (int i = 0; i < perNum; i++) {
                String perName = permissions[i];
                // An empty name is logged and left out of the rebuilt arrays.
                if (TextUtils.isEmpty(perName)) {
                    Logger2.logError("PermissionUtils", "PermissionInfo null");
                } else if (callAndSmsPermissions.contains(perName)) {
                    // Flags are read for the user derived from the app's uid, so each user's copy
                    // is judged by its own flags.
                    int perFlags = PackageManagerEx.getPermissionFlags(pm, perName, packageName, UserHandle.getUserHandleForUid(uid));
                    // E.g. READ_SMS with bit 16384 set and not whitelisted is logged and left out.
                    // With the bit clear, or when whitelisted, it is kept with its original flags.
                    if ((16384 & perFlags) != 0 && !restricted.contains(perName)) {
                        Logger2.logInfo("PermissionUtils", packageName + ", " + perName + " is restricted");
                    } else if (i < permissionsFlags.length) {
                        requestedPermissions.put(perName, Integer.valueOf(permissionsFlags[i]));
                    }
                } else if (i < permissionsFlags.length) {
                    requestedPermissions.put(perName, Integer.valueOf(permissionsFlags[i]));
                }
            }
        }
        // On every error path above the original arrays are kept. An empty filtered result
        // replaces them.
        if (requestedPermissions.isEmpty() && (context == null || permissions == null || permissionsFlags == null || TextUtils.isEmpty(packageName))) {
            return returnInfo;
        }
        // E.g. requested READ_SMS and CAMERA with READ_SMS restricted: both arrays shrink to
        // length 1 and hold only CAMERA with its original flags.
        String[] restrictedPermission = new String[requestedPermissions.size()];
        int[] restrictedPermissionFlags = new int[requestedPermissions.size()];
        int index = 0;
        for (Map.Entry<String, Integer> entry : requestedPermissions.entrySet()) {
            restrictedPermission[index] = entry.getKey();
            restrictedPermissionFlags[index] = entry.getValue().intValue();
            index++;
        }
        // Both arrays are replaced together so each name stays paired with its flags for
        // isPermissionGrantedInPackage.
        returnInfo.requestedPermissions = restrictedPermission;
        returnInfo.requestedPermissionsFlags = restrictedPermissionFlags;
        return returnInfo;
    }

    public static boolean isSimplifyPermissionEnabled() {
        // Any value other than 0, including the default -1 when the setting is absent, counts as
        // enabled.
        return Settings.System.getInt(SystemUtils.appContext.getContentResolver(), "hsm_simplify_permission", -1) != 0;
    }

    /**
     * Decides whether an entry stays listed after simplification; each check returns at once, and
     * the first true wins. System alert window, install packages, install shortcut and legacy
     * nearby codes are always listed. Next, SEND_SMS and CALL_PHONE are listed when their
     * companion MMS or call-forward code is allowed, or when their flags carry bit 524288.
     * Finally, each platform name of the entry is tested in turn.
     */
    public static boolean shouldShowPermAfterSimplify(HwPermissionInfo permGroup, SimplifyParam simplifyParam, HashMap<String, Boolean> silentInfo) {
        if (simplifyParam != null && simplifyParam.packageInfo != null) {
            BigInteger permissionCode = permGroup.getPermissionCode();
            // These codes return true before simplifyParam's other fields are checked, so a partly
            // filled param still lists them.
            if (permissionCode.equals(PermissionBits.SYSTEM_ALERT_WINDOW)) {
                return true;
            }
            if (permissionCode.equals(PermissionBits.REQUEST_INSTALL_PACKAGES)) {
                return true;
            }
            if (!permissionCode.equals(PermissionBits.INSTALL_SHORTCUT)) {
                // Legacy nearby codes are decided by the app's target alone, through
                // isNearbyLegacyPermission.
                if (!isNearbyLegacyPermission(permissionCode, simplifyParam.packageInfo.applicationInfo)) {
                    DbPermissionItem item = simplifyParam.dbPermissionItem;
                    String packageName = simplifyParam.pkgName;
                    UserHandle userHandle = simplifyParam.userHandle;
                    PackageManager pm = simplifyParam.packageManager;
                    // Missing parts of simplifyParam hide the entry, while the shortcuts above
                    // list it. A null simplifyParam or packageInfo also hides it, at the end.
                    if (item == null || packageName == null || userHandle == null || pm == null) {
                        Logger2.logError("PermissionUtils", "isFilterPermissionCount shouldShowPermAfterSimplify SimplifyParam parms is null!");
                        return false;
                    }
                    if (permissionCode.equals(PermissionBits.SEND_SMS)) {
                        // E.g. a SEND_SMS entry whose stored item allows SEND_MMS is listed before
                        // any per-name flag is read.
                        if (isPermissionAllowed(PermissionBits.SEND_MMS, item)
                                || (PackageManagerEx.getPermissionFlags(pm, "android.permission.SEND_SMS", packageName, userHandle) & 524288) != 0) {
                            return true;
                        }
                    }
                    if (permissionCode.equals(PermissionBits.CALL_PHONE)) {
                        if (isPermissionAllowed(PermissionBits.CALL_FORWARD, item)
                                || (PackageManagerEx.getPermissionFlags(pm, "android.permission.CALL_PHONE", packageName, userHandle) & 524288) != 0) {
                            return true;
                        }
                    }
                    // Per-name pass: the first name that qualifies returns true, and the result is
                    // false only when none does.
                    String[] perms = permGroup.getPermissionStr();
                    DbPermissionItem perItem = simplifyParam.getDbPermissionItem();
                    PackageInfo packageInfo = simplifyParam.getPackageInfo();
                    UserHandle user = simplifyParam.getUserHandle();
                    PackageManager manager = simplifyParam.getPackageManager();
                    int length = perms.length;
                    for (int i = 0; i < length; i++) {
                        String permissionStr = perms[i];
                        int permissionFlags = PackageManagerEx.getPermissionFlags(manager, permissionStr, simplifyParam.getPkgName(), user);
                        // A name qualifies at once when it is legacy-granted or carries bit 65536;
                        // only names with neither reach the detailed rules.
                        boolean userSetSys = (65536 & permissionFlags) != 0;
                        if (!isLegacyPermissionGranted(permissionFlags, packageInfo, permissionStr) && !userSetSys) {
                            boolean shown;
                            // Taken for apps targeting 23 or later, except a nearby-devices name
                            // for a target of 30 or lower whose flags carry bit 128; those names,
                            // and apps below 23, use the else branches. Here the name is already
                            // known not to be legacy-granted, so the nested legacy test always
                            // holds and the exception depends only on bit 128.
                            if ((packageInfo.applicationInfo.targetSdkVersion >= 23) && (!"android.permission-group.NEARBY_DEVICES".equals(permissionGroups.get(permissionStr)) || packageInfo.applicationInfo.targetSdkVersion > 30 || !isLegacyPermissionGranted(permissionFlags, packageInfo, permissionStr) && (permissionFlags & 128) == 0)) {
                                // A name marked TRUE in silentInfo lists the entry; FALSE or no
                                // mark falls through to the storage and companion checks.
                                if (silentInfo.containsKey(permissionStr) && Boolean.TRUE.equals(silentInfo.get(permissionStr))) {
                                    return true;
                                }
                                // For storage names, a MANAGE_EXTERNAL_STORAGE mark, when present,
                                // decides alone. E.g. READ_EXTERNAL_STORAGE without its own mark
                                // but with MANAGE marked TRUE is listed.
                                if ("android.permission-group.STORAGE".equals(permissionGroups.get(permissionStr)) && silentInfo.containsKey("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                    shown = Boolean.TRUE.equals(silentInfo.get("android.permission.MANAGE_EXTERNAL_STORAGE"));
                                } else {
                                    shown = "android.permission.SEND_SMS".equals(permissionStr) && isPermissionAllowed(PermissionBits.SEND_MMS, perItem)
                                            || "android.permission.CALL_PHONE".equals(permissionStr) && isPermissionAllowed(PermissionBits.CALL_FORWARD, perItem);
                                }
                            } else if (!"android.permission.ANSWER_PHONE_CALLS".equals(permissionStr) && !"com.android.permission.GET_INSTALLED_APPS".equals(permissionStr)) {
                                // Legacy rule: nonzero flags without bit 8 list the entry. E.g.
                                // flags 64 list it; flags 72 or 0 do not.
                                shown = permissionFlags != 0 && (permissionFlags & 8) == 0;
                            } else {
                                // ANSWER_PHONE_CALLS and GET_INSTALLED_APPS on this path depend
                                // only on their silent mark.
                                shown = silentInfo.containsKey(permissionStr) && Boolean.TRUE.equals(silentInfo.get(permissionStr));
                            }
                            if (shown) {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
            return true;
        }
        Logger2.logError("PermissionUtils", "isFilterPermissionCount shouldShowPermAfterSimplify params is null!");
        return false;
    }

    /**
     * Two rules by target. Below 23, except for the two names excluded here, a name counts when
     * its flags are nonzero and lack bit 64; otherwise only bit 1 decides. E.g. target 22 with
     * flags 1 gives true and with flags 65 false; target 23 with flags 1 gives true and with flags
     * 64 false.
     */
    public static boolean isLegacyPermissionGranted(int permissionFlags, PackageInfo packageInfo, String permission) {
        if (packageInfo.applicationInfo.targetSdkVersion < 23 && !"android.permission.ANSWER_PHONE_CALLS".equals(permission) && !"com.android.permission.GET_INSTALLED_APPS".equals(permission)) {
            return permissionFlags != 0 && (permissionFlags & 64) == 0;
        }
        return (permissionFlags & 1) != 0;
    }

    /**
     * Calls the PackageManager method by reflection with 7 as its int argument. Every failure path
     * logs and returns an empty set, which filterRestrictedPermissions treats as nothing
     * whitelisted.
     */
    public static Set<String> getWhitelistedRestrictedPermissions(@NonNull Context context, @NonNull String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Logger2.logError("PermissionUtils", "getWhitelistedRestrictedPermissions context or packageName null ");
            return Collections.emptySet();
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger2.logError("PermissionUtils", "PackageManager is null");
            return Collections.emptySet();
        }
        try {
            Method method = PackageManager.class.getDeclaredMethod("getWhitelistedRestrictedPermissions", String.class, Integer.TYPE);
            return (Set) method.invoke(pm, packageName, 7);
        } catch (NoSuchMethodException e) {
            Logger2.logError("PermissionUtils", "getWhitelistedRestrictedPermissions NoSuchMethodException" + e.getMessage());
            return Collections.emptySet();
        } catch (SecurityException e) {
            Logger2.logError("PermissionUtils", "getWhitelistedRestrictedPermissions SecurityException" + e.getMessage());
            return Collections.emptySet();
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger2.logError("PermissionUtils", "getWhitelistedRestrictedPermissions invoke exception: " + e.getMessage());
            return Collections.emptySet();
        }
    }

    /**
     * Only packages that request perm are touched. The new value sets or clears bit 524288 and
     * keeps the rest: e.g. flags 1 with userset true give 524289, and flags 524289 with userset
     * false give 1. Nothing is written when the value is unchanged, and 589899 is passed as the
     * mask of bits the update may change.
     */
    public static void updateUserSetFlag(Context context, String perm, PermissionApp2 app, boolean userset) {
        if (context != null && app != null && !TextUtils.isEmpty(perm)) {
            String pkgName = app.getPackageName();
            // The user comes from the app's uid, not from this process.
            int userId = UserHandleEx.getUserId(app.getUid());
            Logger2.logInfo("PermissionUtils", LogBuilder.newBuilder("opPermissionFlags pkgName = ", pkgName, ",Uid =").append(app.getUid()).toString());
            if (!TextUtils.isEmpty(pkgName) && isRequestedPermission(context, pkgName, userId, perm)) {
                UserHandle userHandle = UserHandleEx.getUserHandle(userId);
                PackageManager pm = context.getPackageManager();
                int permissionFlags = PackageManagerEx.getPermissionFlags(pm, perm, pkgName, userHandle);
                int permFlg = userset ? 524288 | permissionFlags : -524289 & permissionFlags;
                if (permissionFlags != permFlg) {
                    PackageManagerEx.updatePermissionFlags(pm, perm, pkgName, 589899, permFlg, userHandle);
                }
            }
        }
    }

    /**
     * Reads requested names straight from PackageManagerEx without restriction filtering, so a
     * restricted call or SMS permission still counts as requested. Any exception is logged and
     * gives false.
     */
    public static boolean isRequestedPermission(Context context, String pkgName, int userId, String perm) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String warningStr = "getPackageInfo is Exception!";
        try {
            PackageInfo packageInfo = PackageManagerEx.getPackageInfoAsUser(pm, pkgName, PackageManager.GET_PERMISSIONS, userId);
            if (packageInfo == null) {
                Logger2.logError("PermissionUtils", "isRequestedPermission() getPackageInfo the packageInfo is null!");
                return false;
            }
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // A null array gives false; otherwise contains scans the requested names in order.
            return requestedPermissions != null && Arrays.asList(requestedPermissions).contains(perm);
        } catch (PackageManager.NameNotFoundException e) {
            warningStr = pkgName + "not found";
        } catch (Exception e) {
            // keeps the generic warning
        }
        Logger2.logError("PermissionUtils", warningStr);
        return false;
    }

    public static void setPermissionFlagForApp(Context context, AppInfo appInfo, String perm, boolean bset) {
        if (context == null || appInfo == null || TextUtils.isEmpty(perm)) {
            return;
        }
        // Wraps appInfo in a RuntimePermissionApp so updateUserSetFlag can read the package name
        // and uid from it; the user id comes from the app uid.
        updateUserSetFlag(context, perm, new RuntimePermissionApp(context, appInfo.getPkgName(), UserHandleEx.getUserId(appInfo.getAppUid()), perm), bset);
    }

    /**
     * Filtering changes packageInfo in place, so the caller's object loses its restricted entries.
     * A null packageInfo gives false.
     */
    public static boolean isPermissionGrantedInInfo(Context context, String packageName, String perm, PackageInfo packageInfo) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(perm)) {
            Logger2.logError("PermissionUtils", "isPermissionGranted by packageInfo the params is empty or null! ");
            return false;
        }
        // GET_PERMISSIONS is forced so restriction filtering always runs. A restricted call or SMS
        // permission is removed and so reads as not granted.
        PackageInfo requestPackageInfo = filterRestrictedPermissions(context, packageInfo, packageName, PackageManager.GET_PERMISSIONS);
        return isPermissionGrantedInPackage(requestPackageInfo, perm);
    }

    /**
     * Finds the first occurrence of perm and reads bit 2 of its requested-permission flags; e.g.
     * flags 3 give true and flags 1 false. A match with no flags entry yields false.
     */
    public static boolean isPermissionGrantedInPackage(PackageInfo packageInfo, String perm) {
        if (packageInfo == null || TextUtils.isEmpty(perm)) {
            Logger2.logError("PermissionUtils", "isPermissionGrant packageInfo is null!");
            return false;
        }
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions == null) {
            return false;
        }
        int permissionCount = requestedPermissions.length;
        for (int i = 0; i < permissionCount; i++) {
            if (perm.equals(requestedPermissions[i]) && i < packageInfo.requestedPermissionsFlags.length) {
                return (packageInfo.requestedPermissionsFlags[i] & 2) != 0;
            }
        }
        return false;
    }

    /**
     * Allowed by default. Only a fine-control code for a non-system app targeting 23 or later
     * consults the op, and any nonzero mode denies. READ_CALENDAR picks the read-all op, and every
     * other name, WRITE_CALENDAR included, picks the write-all op. A platform without
     * HnAppOpsManager is logged and allowed.
     */
    public static boolean isCalendarOpAllowed(String perm, BigInteger permTypes, ApplicationInfo appinfo) {
        boolean isFineControl = PermissionGroups.isFineControl(permTypes);
        boolean isAllowed = true;
        if (isFineControl && !TextUtils.isEmpty(perm) && appinfo != null && !isSystemOrLegacyApp(appinfo)) {
            try {
                String isFineControlOpKey = "android.permission.READ_CALENDAR".equals(perm) ? "hihonor:read_all_calendar" : "hihonor:write_all_calendar";
                if (HnAppOpsManager.checkOp(isFineControlOpKey, appinfo.uid, appinfo.packageName) != 0) {
                    isAllowed = false;
                }
                Logger2.logInfo("PermissionUtils", "isCalendarFineControlOpAllowed pkg =" + appinfo.packageName + ", opName =" + isFineControlOpKey + " isAllowed =" + isAllowed);
            } catch (NoClassDefFoundError e) {
                Logger2.logError("PermissionUtils", "isCalendarFineControlOpAllowed NoClassDefFoundError!");
            }
        }
        return isAllowed;
    }

    /**
     * Mirror of isCalendarOpAllowed, with the same op choice and guards. bset true writes mode 0
     * and false writes 1, which isCalendarOpAllowed then reads as denied.
     */
    public static void setCalendarFineControlStatus(boolean bset, String perm, BigInteger permTypes, ApplicationInfo appinfo) {
        if (PermissionGroups.isFineControl(permTypes) && appinfo != null && !TextUtils.isEmpty(appinfo.packageName) && !isSystemOrLegacyApp(appinfo)) {
            try {
                String opName = "android.permission.READ_CALENDAR".equals(perm) ? "hihonor:read_all_calendar" : "hihonor:write_all_calendar";
                Logger2.logInfo("PermissionUtils", "SetCalendarFineControlStatus pkg=" + appinfo.packageName + ",key =" + opName + ",op=" + bset);
                HnAppOpsManager.setMode(opName, appinfo.uid, appinfo.packageName, bset ? 0 : 1);
            } catch (NoClassDefFoundError e) {
                Logger2.logError("PermissionUtils", "setCalendarFineControlStatus NoClassDefFoundError!");
            }
        }
    }

    public static boolean isSystemOrLegacyApp(ApplicationInfo appInfo) {
        // E.g. targetSdkVersion 22 gives true whatever the flags, while 23 needs flags bit 1. A
        // null appInfo gives false.
        return appInfo != null && (appInfo.targetSdkVersion < 23 || (appInfo.flags & 1) != 0);
    }

    /**
     * Allowed by default. Only when the fine location flags lack bit 524288 does coarse decide:
     * coarse with that bit denies, and otherwise a granted fudge permission denies. E.g. fine 0,
     * coarse 0 and the fudge permission granted give false. An empty package name gives true.
     */
    public static boolean isLocationFudgeAllowed(Context context, PermissionApp2 app) {
        boolean isAllowed = true;
        if (context != null && app != null) {
            String pkgName = app.getPackageName();
            if (TextUtils.isEmpty(pkgName)) {
                return true;
            }
            UserHandle handle = UserHandleEx.getUserHandle(UserHandleEx.getUserId(app.getUid()));
            PackageManager pm = context.getPackageManager();
            int coarseFlag = PackageManagerEx.getPermissionFlags(pm, "android.permission.ACCESS_COARSE_LOCATION", pkgName, handle);
            if ((PackageManagerEx.getPermissionFlags(pm, "android.permission.ACCESS_FINE_LOCATION", pkgName, handle) & 524288) == 0) {
                isAllowed = (coarseFlag & 524288) != 0 ? false
                        : !isPermissionGrantedByPkg(context, pkgName, app.getUid(), "com.hihonor.permission.ACCESS_FUDGE_LOCATION");
            }
        }
        return isAllowed;
    }

    /**
     * A null context or a missing package logs and gives false.
     */
    public static boolean isPermissionGrantedByPkg(Context context, String packageName, int uid, String perName) {
        String warningStr;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            int userId = UserHandleEx.getUserId(uid);
            warningStr = "isFilterPermissionCount  NameNotFoundException ";
            try {
                // GET_PERMISSIONS makes the fetched info pass through restriction filtering before the
                // grant is read.
                PackageInfo packageInfo = getPackageInfoAsUserFiltered(context, pm, packageName, PackageManager.GET_PERMISSIONS, userId);
                return isPermissionGrantedInPackage(packageInfo, perName);
            } catch (PackageManager.NameNotFoundException e) {
                // logged below
            }
        } else {
            warningStr = "checkPermissionGrantByPkgName params context is null! ";
        }
        Logger2.logError("PermissionUtils", warningStr);
        return false;
    }

    /**
     * Sets bit 524288 for the user of uid without reading the current flags. Mask and value are
     * both that bit, so the other bits stay as they are.
     */
    public static void setUserSetFlag(int uid, String permission, String pkgName) {
        Context context = SystemUtils.getAppContext();
        if (context == null) {
            Logger2.logError("PermissionUtils", "userSetOfCallForwardOrSendMMS context is null!");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Logger2.logError("PermissionUtils", "userSetOfCallForwardOrSendMMS PackageManager is null!");
            return;
        }
        PackageManagerEx.updatePermissionFlags(packageManager, permission, pkgName, 524288, 524288, UserHandleEx.getUserHandle(UserHandleEx.getUserId(uid)));
    }

    /** AppOps codes of the two special permissions. */
    public static int getOpsCode(BigInteger permission) {
        // -1 marks any other code, so callers can test for it before an app-ops call.
        int ops;
        if (permission.equals(PermissionBits.REQUEST_INSTALL_PACKAGES)) {
            ops = 66;
        } else if (permission.equals(PermissionBits.SYSTEM_ALERT_WINDOW)) {
            ops = 24;
        } else {
            Logger2.logInfo("PermissionUtils", "getOpsCode, wrong permission code!");
            ops = -1;
        }
        return ops;
    }

    /**
     * The user comes from the cached ApplicationInfo uid when present and otherwise from a package
     * uid lookup; a package that is not installed only logs. Unlike setRuntimePermission, no
     * app-op or target level is involved.
     */
    public static void grantOrRevokePermission(Context context, PermissionApp2 app, String perm, boolean grant) {
        if (context == null || app == null || TextUtils.isEmpty(perm)) {
            return;
        }
        try {
            String pkgName = app.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = app.getAppInfo();
            UserHandle userHandle = info != null ? UserHandleEx.getUserHandle(UserHandleEx.getUserId(info.uid)) : UserHandle.getUserHandleForUid(pm.getPackageUid(pkgName, 0));
            if (grant) {
                PackageManagerEx.grantRuntimePermission(pm, pkgName, perm, userHandle);
            } else {
                PackageManagerEx.revokeRuntimePermission(pm, pkgName, perm, userHandle);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("PermissionUtils", "dealLocationPermission , package name not found! ");
        }
    }

    /**
     * Clone-user uids append the uid so one package gives a different key per user. E.g. if uid
     * 1010123 is a clone-user uid, "a.b" becomes "a.b1010123"; other uids return the name
     * unchanged.
     */
    public static String getUserScopedName(int uid, String packageName) {
        if (UserHandleUtils.isCloneUser(uid)) {
            return packageName + uid;
        }
        return packageName;
    }

    /** True when the current space mode and the space of the uid's user disagree. */
    public static boolean isOutsideCurrentSpace(int uid) {
        int userId = UserHandleEx.getUserId(uid);
        boolean isSpaceMode = UserState.IS_CLONE_USER;
        if (isSpaceMode && !UserState.isCloneUser(userId)) {
            return true;
        }
        return !isSpaceMode && UserState.isCloneUser(userId);
    }

    public static boolean isMicPermission(BigInteger permissionCode) {
        return permissionCode.equals(PermissionBits.RECORD_AUDIO);
    }

    public static boolean isCameraPermission(BigInteger permissionCode) {
        return permissionCode.equals(PermissionBits.CAMERA);
    }

    public static boolean isCameraOrMicGranted(@NonNull Context context, BigInteger permissionCode) {
        if (context == null) {
            return false;
        }
        // Passes sensor 2 for camera and 1 for microphone to isSensorPrivacyEnabled and returns
        // its answer. Any other code logs and returns false.
        SensorPrivacyHelper helper = SensorPrivacyHelper.getInstance(context);
        boolean isPermGranted = false;
        if (isCameraPermission(permissionCode)) {
            isPermGranted = helper.isSensorPrivacyEnabled(2);
        } else if (isMicPermission(permissionCode)) {
            isPermGranted = helper.isSensorPrivacyEnabled(1);
        } else {
            Logger2.logDebug("PermissionUtils", "Not camera microphone permission");
        }
        return isPermGranted;
    }

    public static PackageInfo getPackageInfoFiltered(@NonNull Context context, @NonNull PackageManager pm, @NonNull String packageName, int packageInfoFlags) throws PackageManager.NameNotFoundException {
        // Both direct-boot match flags are always added to the caller's flags for the query, but whether filtering runs
        // depends only on the caller's flags.
        PackageInfo returnInfo = pm.getPackageInfo(packageName, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE | packageInfoFlags);
        return filterRestrictedPermissions(context, returnInfo, packageName, packageInfoFlags);
    }

    public static PackageInfo getPackageInfoAsUserFiltered(@NonNull Context context, @NonNull PackageManager pm, @NonNull String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        // Unlike getPackageInfoFiltered, no direct-boot match flags are added, so only the
        // caller's flags shape the query, and the same flags decide filtering.
        PackageInfo returnInfo = PackageManagerEx.getPackageInfoAsUser(pm, packageName, flags, userId);
        return filterRestrictedPermissions(context, returnInfo, packageName, flags);
    }

    public static boolean isMediaPermission(BigInteger perm) {
        // Exact match against eight storage and media codes. E.g. WRITE_EXTERNAL_STORAGE gives
        // true, and null gives false.
        if (perm == null) {
            return false;
        }
        return perm.equals(PermissionBits.MANAGE_EXTERNAL_STORAGE) || perm.equals(PermissionBits.READ_MEDIA_AUDIO) || perm.equals(PermissionBits.READ_MEDIA_VIDEO) || perm.equals(PermissionBits.READ_MEDIA_IMAGES) || perm.equals(PermissionBits.WRITE_EXTERNAL_STORAGE) || perm.equals(PermissionBits.READ_EXTERNAL_STORAGE) || perm.equals(PermissionBits.ACCESS_MEDIA_LOCATION) || perm.equals(PermissionBits.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    public static boolean isMediaGroup(String group) {
        // Matches the READ_MEDIA_ group names permissionGroups uses on TIRAMISU and later, plus
        // STORAGE; the older MEDIA_ names do not match.
        return !TextUtils.isEmpty(group) && (group.equals("android.permission-group.READ_MEDIA_AURAL") || group.equals("android.permission-group.READ_MEDIA_VISUAL") || group.equals("android.permission-group.STORAGE"));
    }

    public static boolean isNearbyLegacyPermission(BigInteger permission, ApplicationInfo applicationInfo) {
        // E.g. BLUETOOTH_SCAN gives true for targetSdkVersion 30 and false for 31.
        if (permission == null || applicationInfo == null) {
            return false;
        }
        if (!PermissionBits.BLUETOOTH_ADVERTISE.equals(permission) && !PermissionBits.BLUETOOTH_CONNECT.equals(permission) && !PermissionBits.BLUETOOTH_SCAN.equals(permission) && !PermissionBits.NEARBY_WIFI_DEVICES.equals(permission)) {
            return false;
        }
        return applicationInfo.targetSdkVersion < 31;
    }

    public static boolean isScopedStorageApp(Context context, PermissionApp2 app) {
        // Scoped when the target is above 29, or exactly 29 with the legacy storage op at a
        // nonzero mode. E.g. target 29 with mode 0 is not scoped, and target 28 never is. app must
        // be non-null, since its appInfo is read first.
        boolean isScoped = false;
        if (context != null) {
            int targetSdk = app.appInfo.targetSdkVersion;
            AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
            if (appOps == null) {
                return false;
            }
            if (targetSdk > 29 || targetSdk == 29
                    && appOps.unsafeCheckOpNoThrow("android:legacy_storage", app.getUid(), app.packageName) != 0) {
                isScoped = true;
            }
        }
        return isScoped;
    }

    public static int getPermissionFlagsOrDefault(@NonNull Context context, @NonNull String permission, @NonNull String packageName, @Nullable UserHandle userHandle) {
        // A null handle yields 1 without querying the PackageManager.
        return userHandle != null ? PackageManagerEx.getPermissionFlags(context.getPackageManager(), permission, packageName, userHandle) : 1;
    }

    public static int unsafeCheckOpRawCompat(@NonNull AppOpsManager appOpsManager, @NonNull String op, int callingUid, @NonNull String callingPackage) {
        String warningStr = "unsafeCheckOpRaw other exception!";
        try {
            // Reaches unsafeCheckOpRaw by reflection. The result is cast and unboxed, so a null
            // result lands in the generic catch; every failure logs and returns -1.
            Method method = AppOpsManager.class.getDeclaredMethod("unsafeCheckOpRaw", String.class, Integer.TYPE, String.class);
            return (Integer) method.invoke(appOpsManager, op, callingUid, callingPackage);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            warningStr = "unsafeCheckOpRaw failed!";
        } catch (Exception e) {
            // keeps the generic warning
        }
        Logger2.logError("PermissionUtils", warningStr);
        return -1;
    }

    public static boolean isBrowserHistoryPermSupported() {
        // False when the property is unset. The static block reads it twice at class load.
        return SystemPropertiesEx.getBoolean("ro.config.browser_history_perm", false);
    }

    public static BigInteger getPermissionCodeByName(String permissionName) {
        // A null or empty name gives ZERO, but a non-empty unknown name gives null from the map,
        // so callers meet two different "not found" values.
        if (TextUtils.isEmpty(permissionName)) {
            Logger2.logWarning("PermissionUtils", "getPermissionTypeByName get invalid permission name.");
            return BigInteger.ZERO;
        }
        return (BigInteger) permissionCodeByName.get(permissionName);
    }

    public static HashMap<BigInteger, String> getPermissionNameMap() {
        return permissionNamesByCodeFull;
    }

    /**
     * Raw list whose elements are the BigInteger codes added in the static block.
     */
    public static ArrayList getHiddenPermissionCodes() {
        return hiddenPermissionCodes;
    }

    public static HashMap<String, BigInteger> getSpecialPermissionCodes() {
        return specialPermissionCodes;
    }

    public static HashMap<String, String> getPermissionGroups() {
        return permissionGroups;
    }

    public static String getApkVersion(@NonNull Context context, @NonNull String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Logger2.logError("PermissionUtils", "getApkVersion parm is invalid!");
            return "";
        }
        PackageManager pm = context.getPackageManager();
        // The flags hold only MATCH_UNINSTALLED_PACKAGES, so no restriction filtering runs. A
        // package that cannot be found gives the empty string.
        Optional<PackageInfo> packageInfoOptional = Optional.empty();
        try {
            packageInfoOptional = Optional.ofNullable(getPackageInfoFiltered(context, pm, packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES));
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("PermissionUtils", "getPackageInfo NameNotFoundException for " + packageName);
        }
        if (packageInfoOptional.isPresent()) {
            return packageInfoOptional.get().versionName;
        }
        return "";
    }

    public static BigInteger parseBigInteger(String permType) {
        try {
            if (TextUtils.isEmpty(permType)) {
                Logger2.logWarning("PermissionUtils", "newBigInteger permType is null return 0 !");
                return BigInteger.ZERO;
            }
            // Parses a decimal string after trimming, e.g. " 12 " gives 12. Empty or unparsable
            // input gives zero, so zero also stands for failure.
            BigInteger result = new BigInteger(permType.trim());
            return result;
        } catch (NumberFormatException e) {
            Logger2.logError("PermissionUtils", "input " + permType + " pare to BigInteger type NumberFormatException!");
            return BigInteger.ZERO;
        }
    }

    /**
     * Reads the grant from the filtered package info and the isUserSet value from bit 1 of the
     * permission flags, then lets hasInstalledAppsHwFlag decide. A null context or handle, or a
     * missing package, gives false.
     */
    public static boolean isInstalledAppsFiltered(int uid, String packagename) {
        Context appContext = SystemUtils.getAppContext();
        UserHandle userHandle = UserHandle.getUserHandleForUid(uid);
        String warningStr;
        if (appContext != null && userHandle != null) {
            PackageManager pm = appContext.getPackageManager();
            warningStr = "isFilterPermissionCount  NameNotFoundException ";
            try {
                PackageInfo packageInfo = getPackageInfoAsUserFiltered(appContext, pm, packagename, PackageManager.GET_PERMISSIONS, UserHandleEx.getUserId(uid));
                if (packageInfo == null) {
                    return false;
                }
                boolean isPermGranted = isPermissionGrantedInPackage(packageInfo, "com.android.permission.GET_INSTALLED_APPS");
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                boolean isUserSet = (PackageManagerEx.getPermissionFlags(pm, "com.android.permission.GET_INSTALLED_APPS", packagename, userHandle) & 1) != 0;
                return hasInstalledAppsHwFlag(appInfo, PermissionBits.GET_INSTALLED_APPS, isUserSet, isPermGranted);
            } catch (PackageManager.NameNotFoundException e) {
                // logged below
            }
        } else {
            warningStr = "isFilterPermissionCount context or userHandle is null ";
        }
        Logger2.logError("PermissionUtils", warningStr);
        return false;
    }

    /**
     * Only an ungranted, not user-set GET_INSTALLED_APPS code consults hwExtraFlags. E.g.
     * hwExtraFlags 131072 gives true and 0 gives false. A platform without the field logs and
     * gives false.
     */
    public static boolean hasInstalledAppsHwFlag(ApplicationInfo appInfo, BigInteger installedApp, boolean isUserSet, boolean isPermGranted) {
        boolean haveFlag = false;
        if (appInfo == null) {
            return false;
        }
        if (PermissionBits.GET_INSTALLED_APPS.equals(installedApp) && !isUserSet && !isPermGranted) {
            try {
                // getDeclaredField looks only at ApplicationInfo itself, so the field must be
                // declared there, not in a superclass.
                Object hwExtraFlags = ApplicationInfo.class.getDeclaredField("hwExtraFlags").get(appInfo);
                // The instanceof test makes a non-Integer field value count as no flag.
                if ((hwExtraFlags instanceof Integer) && (131072 & ((Integer) hwExtraFlags).intValue()) != 0) {
                    haveFlag = true;
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Logger2.logError("PermissionUtils", LogUtil.newBuilder("getDeclaredMethod exception: ").append(e.getMessage()).toString());
            }
        }
        return haveFlag;
    }

    public static boolean isInstalledAppsFlagSet(ApplicationInfo appInfo, PermissionApp2 app) {
        if (appInfo != null) {
            // app.flags fills the code slot, and the ask-each-time state fills the isUserSet slot;
            // app must be non-null whenever appInfo is.
            return hasInstalledAppsHwFlag(appInfo, app.flags, app.isAllAskEachTime(), app.isPermissionGranted(app.permissionName));
        }
        return false;
    }

    public static String getBackgroundPermission(PermissionInfo pInfo) {
        // Calls a static PackageManagerEx method by reflection with a null receiver. Every failure
        // logs and returns null.
        try {
            Method method = PackageManagerEx.class.getDeclaredMethod("getBackgroundPermissionName", PermissionInfo.class);
            String result = (String) method.invoke(null, pInfo);
            return result;
        } catch (NoSuchMethodException e) {
            Logger2.logError("PermissionUtils", "getBackgroundPermissionName no method exception!");
            return null;
        } catch (SecurityException e) {
            Logger2.logError("PermissionUtils", "getBackgroundPermissionName security exception!");
            return null;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger2.logError("PermissionUtils", "getBackgroundPermissionName illegal exception!");
            return null;
        } catch (Exception e) {
            Logger2.logError("PermissionUtils", "getBackgroundPermissionName other Exception!");
            return null;
        }
    }
    /**
     * A permission that is not a runtime (dangerous) one raises no over-grant warning. An unknown
     * name is treated as warnable.
     */
    public static boolean isNoWarnPermission(String permissionName) {
        // E.g. CAMERA is dangerous, so it gives false, while a normal permission such as INTERNET
        // gives true; an empty name gives false.
        if (TextUtils.isEmpty(permissionName)) {
            return false;
        }
        try {
            android.content.pm.PermissionInfo info = SystemUtils.getAppContext().getPackageManager()
                    .getPermissionInfo(permissionName, 0);
            // getProtection keeps only the base protection level, so extra protection flags do not
            // mask a dangerous level.
            return (info.getProtection() & android.content.pm.PermissionInfo.PROTECTION_DANGEROUS) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("PermissionUtils", "isNoWarnPermission unknown permission");
            return false;
        }
    }

    /** System apps, preinstalled or updated, raise no over-grant warning. */
    public static boolean isNoWarnApp(ApplicationInfo appInfo) {
        // Either flag suffices. A null appInfo gives false.
        return appInfo != null && (appInfo.flags
                & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }
}
