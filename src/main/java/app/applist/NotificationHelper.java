/*
 * Answers per-package notification questions for a settings screen by combining several sources.
 * These are a fixed-flag integer in each app's manifest metadata, the content provider rows behind
 * NotificationUris, system settings, user-profile info, role holders, POST_NOTIFICATIONS
 * permission state and a cloud app config. In isNotificationBlocked, isNotificationForbidden and
 * isIconBadgeForbidden the flag from getNotificationFixedFlag decides first. Only for unhandled
 * flag values do they fall back to the list-simplify property, launcher-activity lookups, or
 * policy and whitelist checks. Writers update provider rows, NotificationBackend state and change
 * flags kept through SharedPreferencesUtils. All methods are static.
 */
package app.applist;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.systemmanager.notificationmanager.NotificationChannelEx;
import com.hihonor.notificationmanager.ui.HwCustNotificationBaseManagmentActivity;
import com.hihonor.notificationmanager.ui.HwCustNotificationSettingsFragment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.feature2.FilterPredicate;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import app.notification.db.NotificationDbAdapter;
import app.notification2.NotificationAllCfgInfo;
import app.notification2.NotificationBackend;
import app.notification2.NotificationCfgInfo;
import app.notification2.NotificationUris;
import app.rule.NotificationPolicy;
import app.security.mapper.ResultMapper;
import app.util.LogMessageSupplier;
import app.utils.CommonHelper;
import cloud.db.CloudConfigManager;
import cloud.entity.CloudAppConfig;

public final class NotificationHelper {
    private static final String NOTIFICATION_BACKEND_NAME = "NotificationBackend";
    private static final String NOTIFICATION_HELPER = "NotificaitonManagerHelper";
    private static final String NOTIFICATION_PERMISSION_FIXED = "com.hihonor.permission.notification.fixed";
    /**
     * Created lazily by isSecureNotificationShown and reused on later calls; it stays null until
     * the customization factory returns an object of the expected type.
     */
    public static HwCustNotificationBaseManagmentActivity mCustActivity;
    /**
     * Roles whose holders isSilentForbid exempts; the holders of every listed role are merged into
     * one set.
     */
    public static final String[] ROLE_NAMES = {"android.app.role.DIALER", "android.app.role.EMERGENCY"};

    /**
     * Flag 1 gives false and flags 2 through 5 give true. Any other flag, including -1 for no
     * flag, is answered by NotificationPolicy, unless the list-simplify property is set; then
     * hasLauncherActivity answers for the uid's user.
     */
    public static boolean isNotificationBlocked(int uid, String pkgName) {
        int flag = getNotificationFixedFlag(pkgName);
        if (flag == 1) {
            return false;
        }
        if (flag != 2 && flag != 3 && flag != 4 && flag != 5) {
            if (!IsolationHelper.isNotiListSimplify()) {
                return NotificationPolicy.isAllowedByPolicy(SystemUtils.getAppContext(), pkgName);
            }
            return hasLauncherActivity(UserHandleEx.getUserId(uid), pkgName);
        }
        return true;
    }

    /**
     * Ordered checks, first match wins. A package whose notification permission
     * isPermissionForbidden rejects returns false. Flags 1, 2 and 4 defer to the cloud config, and
     * flags 3 and 5 return true. With list simplify on, a hidden launcher icon returns true.
     * Otherwise the result is true unless the app is whitelisted, currently enabled and not
     * default-forbidden.
     */
    public static boolean isNotificationForbidden(int uid, String pkgName) {
        if (isPermissionForbidden(pkgName)) {
            return false;
        }
        int flag = getNotificationFixedFlag(pkgName);
        if (flag == 1 || flag == 2 || flag == 4) {
            return isForbidByCloud(pkgName);
        }
        if (flag == 3 || flag == 5) {
            return true;
        }
        if (IsolationHelper.isNotiListSimplify() && hasLauncherActivity(UserHandleEx.getUserId(uid), pkgName)) {
            return true;
        }
        AppConfigHelper helper = AppConfigHelper.getInstance();
        NotificationBackend backend = NotificationBackend.getInstance();
        boolean isWhiteList = helper.isInWhiteList(pkgName);
        // Reflects the live system state from NotificationBackend, not the stored config row.
        boolean isNotifyEnable = backend.areNotificationsEnabled(uid, pkgName);
        DefaultValueHelper instance = DefaultValueHelper.getInstance();
        boolean isForbidden = instance.isDefaultForbidden(pkgName);
        // status stays 1 unless all three conditions hold. Example: whitelisted, enabled and not
        // default-forbidden gives 0 and the cloud lookup; whitelisted but disabled keeps 1 and
        // returns true.
        int status = 1;
        if (isWhiteList && isNotifyEnable && !isForbidden) {
            status = 0;
        }
        if (status == 0) {
            return isForbidByCloud(pkgName);
        }
        return true;
    }

    @TargetApi(21)
    @NonNull
    public static HashMap<String, Integer> getProfileTypes(Context context) {
        // A null context and a missing user service both end in the empty map below.
        Object userService = context != null ? context.getSystemService(Context.USER_SERVICE) : null;
        if (!(userService instanceof UserManager)) {
            HwLog2.warnLog(NOTIFICATION_HELPER, "UserManager is null, so return 0");
            return new HashMap<>(0);
        }
        UserManager userManager = (UserManager) userService;
        List<UserHandle> userHandles = userManager.getUserProfiles();
        HashMap<String, Integer> ret = new HashMap<>();
        // With at most one profile there is no work or clone profile, so the empty map is returned
        // without per-user lookups.
        if (userHandles == null || userHandles.size() <= 1) {
            return ret;
        }
        // Each key holds one user id; if two profiles of the same kind appear, the later one in
        // the list overwrites the earlier.
        for (UserHandle handle : userHandles) {
            int userId = UserHandleEx.getIdentifier(handle);
            UserInfoEx userInfoEx = UserManagerEx.getUserInfoEx(userManager, userId);
            if (userInfoEx != null) {
                if (userInfoEx.isManagedProfile()) {
                    ret.put("afw_running", Integer.valueOf(userId));
                }
                if (userInfoEx.isClonedProfile()) {
                    ret.put("avatar", Integer.valueOf(userId));
                }
            }
        }
        return ret;
    }

    /**
     * Returns the managed-profile user id found by getProfileTypes, or 0 when there is none.
     */
    public static int getAfwRunningUser() {
        HashMap<String, Integer> ret = getProfileTypes(SystemUtils.appContext);
        if (ret.containsKey("afw_running")) {
            return ret.get("afw_running").intValue();
        }
        return 0;
    }

    /**
     * Returns -1 for an empty name, a package lacking the fixed-notification permission, a package
     * not found, absent metadata or a missing hn_notification_fixed key. Otherwise it returns the
     * stored integer, which the block, forbid and icon-badge checks interpret.
     */
    public static int getNotificationFixedFlag(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "pkgName is null");
            return -1;
        }
        Context context = SystemUtils.appContext;
        PackageManager pm = context.getPackageManager();
        // checkPermission returns 0 (PERMISSION_GRANTED) only when the package holds the
        // permission, so any other result stops here.
        if (pm.checkPermission(NOTIFICATION_PERMISSION_FIXED, pkgName) != 0) {
            return -1;
        }
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is needed, or metaData below stays null.
            applicationInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "NameNotFoundException");
        }
        if (applicationInfo == null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "applicationInfo is null: ");
            return -1;
        }
        BaseBundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            HwLog2.infoMaskedLazy(NOTIFICATION_HELPER, new LogMessageSupplier(pkgName, 8));
            return -1;
        }
        // The default -1 matches the other no-flag returns, so callers see a missing key the same
        // as a missing package.
        return metaData.getInt("hn_notification_fixed", -1);
    }

    /**
     * Queries the config provider for rows matching both package and channel and returns
     * channelimportance. -1 means there was no resolver, a query error or no matching row.
     */
    public static int getChannelImportance(String pkgName, String channelId) {
        String[] selectionArgs = {pkgName, channelId};
        ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        if (resolver == null) {
            HwLog2.warnLog(NOTIFICATION_HELPER, "contentResolver is null");
            return -1;
        }
        Cursor cursor = null;
        String errorString = null;
        try {
            cursor = resolver.query(NotificationUris.cfgUri, null, "packageName = ? AND channelid = ?", selectionArgs, null);
        } catch (SQLiteException sqe) {
            errorString = "getChannelImportance SQLiteException ";
        } catch (IllegalArgumentException iae) {
            errorString = "getChannelImportance IllegalArgumentException ";
        } catch (Exception e) {
            errorString = "getChannelImportance: Exception";
        }
        // Errors are only logged; the cursor then stays null and the method falls through to
        // return -1.
        if (errorString != null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, errorString);
        }
        int importance = -1;
        // The first moveToNext positions on the first row, so the do-while reads every row
        // starting from it.
        if (cursor != null && cursor.moveToNext()) {
            // the last matching row wins
            do {
                importance = cursor.getInt(cursor.getColumnIndexOrThrow("channelimportance"));
            } while (cursor.moveToNext());
        } else {
            HwLog2.warnLog(NOTIFICATION_HELPER, "getChannelImportance fail");
        }
        // Closing happens after the loop so the cursor is released whether or not rows were read.
        AppDataHelper.closeCursor(cursor);
        return importance;
    }

    /**
     * True only when the global setting first_upgrade_T_version is exactly 1; an unset value reads
     * as 0.
     */
    public static boolean isFirstUpgradeT() {
        Context context = SystemUtils.appContext;
        ContentResolver resolver = context.getContentResolver();
        return Settings.Global.getInt(resolver, "first_upgrade_T_version", 0) == 1;
    }

    /**
     * Per-user secure setting: any non-zero value means allowed, and an unset value counts as not
     * allowed.
     */
    public static boolean isPrivateNotificationAllowed(int userId, Context context) {
        ContentResolver resolver = context.getContentResolver();
        String flag = "lock_screen_allow_private_notifications";
        return SettingsEx.Secure.getIntForUser(resolver, flag, 0, userId) != 0;
    }

    /**
     * Returns the raw setting for the current foreground user rather than a boolean, with 0 when
     * unset.
     */
    public static int isLockScreenNotificationShown(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String flag = "lock_screen_show_notifications";
        return SettingsEx.Secure.getIntForUser(resolver, flag, 0, ActivityManagerEx.getCurrentUser());
    }

    /**
     * Starts from the helper's list for type 0 and removes in place every entry that
     * FilterPredicate(4) matches.
     */
    public static ArrayList<AppInfo2> getBlockedPackageList() {
        ArrayList<AppInfo2> blockedPolicies = AppInfoHelper.getInstance().getAppInfoList(0);
        blockedPolicies.removeIf(new FilterPredicate(4));
        return blockedPolicies;
    }

    /**
     * Lists packages for the given user, keeping only those with a name, application info and a
     * launcher activity accepted by hasLauncherActivity. A null context or package manager gives
     * an empty list.
     */
    public static ArrayList<AppInfo2> getInstalledAppInfos(int userId, Context context) {
        ArrayList<AppInfo2> result = BrainUtils.newArrayList();
        if (context == null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "context is invalid");
            return result;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "pm is null");
            return result;
        }
        // Packages are fetched for the given user id rather than for the calling user.
        List<PackageInfo> installedPackages = PackageManagerEx.getInstalledPackagesAsUser(packageManager, 135004160, userId);
        for (PackageInfo packageInfo : installedPackages) {
            String pnkName = packageInfo.packageName;
            if (TextUtils.isEmpty(pnkName)) {
                HwLog2.errorLog(NOTIFICATION_HELPER, "pkgName is null");
            } else if (packageInfo.applicationInfo != null) {
                if (hasLauncherActivity(userId, pnkName)) {
                    result.add(new AppInfo2(packageInfo, packageManager));
                }
            } else {
                HwLog2.errorLog(NOTIFICATION_HELPER, "applicationInfo is null");
            }
        }
        return result;
    }

    /**
     * Returns a handle for the uid's user only when that user is a managed or cloned profile.
     * Every other case, including a failed user lookup, falls back to the handle for id -2.
     */
    public static UserHandle getProfileUserHandle(int uid) {
        int userId = UserHandleEx.getUserId(uid);
        Context context = SystemUtils.getAppContext();
        Object object = context.getSystemService(Context.USER_SERVICE);
        UserHandle def = UserHandleEx.getUserHandle(-2);
        if (!(object instanceof UserManager)) {
            HwLog2.warnLog(NOTIFICATION_HELPER, "userManager get fail");
            return def;
        }
        UserInfoEx userInfoEx = UserManagerEx.getUserInfoEx((UserManager) object, userId);
        if (userInfoEx == null) {
            return def;
        }
        if (!userInfoEx.isManagedProfile() && !userInfoEx.isClonedProfile()) {
            return def;
        }
        return UserHandleEx.getUserHandle(userId);
    }

    /**
     * Resolves the package's MAIN/LAUNCHER activities for the given user. Returns true as soon as
     * NotificationDbAdapter records one of them as having a hidden icon. No matching activities,
     * null entries or no hidden icon give false.
     */
    public static boolean hasLauncherActivity(int userId, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "pkgName is null");
            return false;
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Restricting the intent to the package keeps other apps' launcher activities out of the
        // result.
        intent.setPackage(pkg);
        Context context = SystemUtils.getAppContext();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = PackageManagerEx.queryIntentActivitiesAsUser(pm, intent, 8192, userId);
        if (resolveInfoList == null) {
            return false;
        }
        NotificationDbAdapter notificationDbAdapter = NotificationDbAdapter.getInstance();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    String packageName = activityInfo.packageName;
                    String className = activityInfo.name;
                    ComponentName componentName = new ComponentName(packageName, className);
                    if (notificationDbAdapter.isIconHidden(componentName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when the uid's user resolves to a managed profile; cloned profiles and failed
     * lookups give false.
     */
    public static boolean isManagedProfileUser(int uid) {
        int userId = UserHandleEx.getUserId(uid);
        Context context = SystemUtils.getAppContext();
        Object object = context.getSystemService(Context.USER_SERVICE);
        if (!(object instanceof UserManager)) {
            HwLog2.warnLog(NOTIFICATION_HELPER, "userManager get fail");
            return false;
        }
        UserInfoEx userInfoEx = UserManagerEx.getUserInfoEx((UserManager) object, userId);
        if (userInfoEx == null) {
            return false;
        }
        if (userInfoEx.isManagedProfile()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the silent column of the package's app-config row and returns true only when the first
     * row holds 1. Invalid input, no row or a query error give false.
     */
    public static boolean isAppSilent(Context context, String pkgName) {
        ContentResolver resolver;
        if (context != null) {
            resolver = context.getContentResolver();
        } else {
            resolver = null;
        }
        if (TextUtils.isEmpty(pkgName) || resolver == null) {
            HwLog2.warnLog(NOTIFICATION_HELPER, "params is invalid");
            return false;
        }
        boolean flag = false;
        String[] selectionArgs = {pkgName};
        String errorString = null;
        // try-with-resources closes the cursor on both the return path and the exception paths.
        try (Cursor cursor = resolver.query(NotificationUris.appCfgUri, null, "packageName = ? ", selectionArgs, null)) {
            if (!AppDataHelper.isCursorEmpty(cursor)) {
                cursor.moveToFirst();
                String columnName = "silent";
                int columnIndex = cursor.getColumnIndex(columnName);
                if (cursor.getInt(columnIndex) == 1) {
                    flag = true;
                }
            }
            // Returning here means the error log below runs only after an exception was caught.
            return flag;
        } catch (SQLException sqe) {
            StringBuilder sb = new StringBuilder();
            sb.append("isAppSilent: ");
            sb.append("SQLException");
            errorString = sb.toString();
        } catch (Exception e) {
            errorString = "isAppSilent: Exception";
        }
        HwLog2.errorLog(NOTIFICATION_HELPER, errorString);
        return flag;
    }

    /**
     * Returns true for null input, a system-blockable or importance-none channel, a customization
     * that allows notification, or the system manager's security channel. Every other channel is
     * answered by isNotificationForbidden for the info's uid and package.
     */
    public static boolean canShowChannel(NotificationCfgInfo info, NotificationChannel channel) {
        if (info == null || channel == null) {
            return true;
        }
        boolean isSystemBlock = NotificationChannelEx.isBlockableSystem(channel);
        String pkg = info.getPackageName();
        String channelId = info.getChannelId();
        // Example: a channel set to IMPORTANCE_NONE returns true here before any customization or
        // forbid check runs.
        if (isSystemBlock || channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            HwLog2.infoLog(NOTIFICATION_HELPER, "channel name: " + channel.getName() + " is blockable or importance 0");
            return true;
        }
        // A fresh customization object is created on every call, unlike mCustActivity, which is
        // cached.
        Object custObject = HwCustUtils.createObj(HwCustNotificationSettingsFragment.class, new Object[0]);
        HwCustNotificationSettingsFragment custNotificationSettingsFragment = null;
        if (custObject instanceof HwCustNotificationSettingsFragment) {
            custNotificationSettingsFragment = (HwCustNotificationSettingsFragment) custObject;
        }
        if (custNotificationSettingsFragment != null && custNotificationSettingsFragment.isCustAllowNotification(isSystemBlock)) {
            return true;
        }
        if ("sec_channel_id".equals(channelId) && "com.hihonor.systemmanager".equals(pkg)) {
            return true;
        }
        String packageName = info.getPackageName();
        return isNotificationForbidden(info.getUid(), packageName);
    }

    /**
     * Whether the stored app row agrees with the system on notifications being on. A package with
     * no stored row, or a failed query, counts as not consistent.
     */
    public static boolean isCfgConsistent(int uid, String pkgName) {
        Context context = SystemUtils.appContext;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean systemEnabled = NotificationBackend.getInstance().areNotificationsEnabled(uid, pkgName);
        // Only notificationcfg is requested, so column index 0 below is that column.
        try (Cursor cursor = context.getContentResolver().query(NotificationUris.appCfgUri,
                new String[] {"notificationcfg"}, "packageName = ? ", new String[] {pkgName}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            // A stored 1 means on. Example: stored 1 with the system enabled gives true, stored 0
            // with it enabled gives false, and stored 0 with it disabled gives true.
            return (cursor.getInt(0) == 1) == systemEnabled;
        } catch (SQLException e) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "isCfgConsistent: SQLException");
            return false;
        }
    }

    /**
     * Returns true only when a cloud app config exists and its allowFlag parses to 0; no config or
     * a null flag gives false.
     */
    public static boolean isForbidByCloud(String pkgName) {
        Context context = SystemUtils.appContext;
        CloudConfigManager manager = CloudConfigManager.INSTANCE;
        CloudAppConfig cloudAppConfig = manager.getDatabase(context).getAppConfig(pkgName);
        boolean isAllow = false;
        if (cloudAppConfig != null) {
            String allowFlag = cloudAppConfig.allowFlag;
            if (allowFlag != null) {
                if (Integer.parseInt(allowFlag) == 0) {
                    isAllow = true;
                }
                HwLog2.infoLog(NOTIFICATION_HELPER, "isForbidByCloud isAllow = " + isAllow + ", pkgName:" + pkgName);
            }
        }
        return isAllow;
    }

    /**
     * Shown only when the customization asks for secure notifications and the keyguard is not
     * secure. If the customization object cannot be created the answer is false, and creation is
     * tried again on the next call.
     */
    public static boolean isSecureNotificationShown() {
        if (mCustActivity == null) {
            Object masTempObj = HwCustUtils.createObj(HwCustNotificationBaseManagmentActivity.class, new Object[0]);
            if (masTempObj instanceof HwCustNotificationBaseManagmentActivity) {
                mCustActivity = (HwCustNotificationBaseManagmentActivity) masTempObj;
            } else {
                return false;
            }
        }
        boolean isCustShow = mCustActivity.isShowSecureNotification();
        Object power = SystemUtils.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure.
        boolean isDeviceSecure = (power instanceof KeyguardManager) && ((KeyguardManager) power).isKeyguardSecure();
        return isCustShow && !isDeviceSecure;
    }

    /**
     * Returns false only when the package holds the dialer or emergency role, or when
     * isPermissionForbidden judges its notification permission forbidden. All other cases return
     * true: null input, blockable or importance-none channels, customization allowance, the system
     * manager's security channel and every remaining package.
     */
    public static boolean isSilentForbid(NotificationCfgInfo info, NotificationChannel channel) {
        String logString;
        if (info == null || channel == null) {
            return true;
        }
        boolean isSystemBlock = NotificationChannelEx.isBlockableSystem(channel);
        String pkg = info.getPackageName();
        String channelId = info.getChannelId();
        if (isSystemBlock || channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            logString = "isSilentForbid, channel is blockable";
        } else {
            Object custObject = HwCustUtils.createObj(HwCustNotificationSettingsFragment.class, new Object[0]);
            HwCustNotificationSettingsFragment custNotificationSettingsFragment = null;
            if (custObject instanceof HwCustNotificationSettingsFragment) {
                custNotificationSettingsFragment = (HwCustNotificationSettingsFragment) custObject;
            }
            if (custNotificationSettingsFragment == null || !custNotificationSettingsFragment.isCustAllowNotification(isSystemBlock)) {
                if ("sec_channel_id".equals(channelId) && "com.hihonor.systemmanager".equals(pkg)) {
                    logString = "isSilentForbid, systemmanager SEC_NOTIFICATION_CHANNEL";
                } else {
                    ArraySet<String> blockDefaultList = new ArraySet<>();
                    // The role manager is fetched again for each role. A reflection failure makes
                    // that role contribute no holders instead of aborting the check.
                    for (String role : ROLE_NAMES) {
                        RoleManager roleManager = SystemUtils.appContext.getSystemService(RoleManager.class);
                        List<String> roleHolders = null;
                        String errorString = null;
                        try {
                            // getRoleHolders is not public API, so it is called through reflection
                            Object holders = roleManager.getClass()
                                    .getDeclaredMethod("getRoleHolders", String.class).invoke(roleManager, role);
                            if (holders instanceof List) {
                                // Each holder is copied out of the returned list; a result that is
                                // not a List counts as no holders.
                                roleHolders = new ArrayList<>();
                                for (String holder : (List<String>) holders) {
                                    roleHolders.add(holder);
                                }
                            } else {
                                roleHolders = Collections.emptyList();
                            }
                        } catch (NoSuchMethodException e) {
                            errorString = "getRoleHolders NoSuchMethodException";
                        } catch (InvocationTargetException e) {
                            errorString = "getRoleHolders InvocationTargetException";
                        } catch (IllegalAccessException e) {
                            errorString = "getRoleHolders IllegalAccessException";
                        }
                        if (errorString != null) {
                            Log.e(NOTIFICATION_BACKEND_NAME, errorString);
                            roleHolders = Collections.emptyList();
                        }
                        // The set merges the holders of both roles, so holding either one exempts
                        // the package.
                        blockDefaultList.addAll(new ArraySet<>(roleHolders));
                    }
                    if (blockDefaultList.contains(pkg)) {
                        HwLog2.infoLog(NOTIFICATION_HELPER, pkg + " is in blockDefaultList");
                        return false;
                    }
                    String permissionPackage = info.getPackageName();
                    return !isPermissionForbidden(permissionPackage);
                }
            } else {
                logString = "isSilentForbid, isCustAllowNotification";
            }
        }
        // The early-exit branches above share this log and the true result.
        HwLog2.infoLog(NOTIFICATION_HELPER, logString);
        return true;
    }

    /**
     * Sets both the general change flag and the switch change flag to true through
     * SharedPreferencesUtils.
     */
    public static void markCfgChangeSwitch(Context context) {
        setCfgChangeFlag(context, true);
        SharedPreferencesUtils.setDefaultValue(context, "NotificationMgrCfgChangeSwitchFlag", Boolean.TRUE);
    }

    /**
     * Stored under NotificationMgrCfgChangeFlag; the writers in this class set it to true whenever
     * they change an app's notification state.
     */
    public static void setCfgChangeFlag(Context context, boolean value) {
        SharedPreferencesUtils.setDefaultValue(context, "NotificationMgrCfgChangeFlag", value);
    }

    /**
     * Enables notifications for every stored config entry whose package appears in apkList and
     * raises the change flag for each match. A null list changes nothing.
     */
    public static void updateSilentFlags(Context context, ArrayList<String> apkList) {
        List<NotificationAllCfgInfo> cfgInfos = AppListManager.getAllCfgList(context, new ResultMapper(11));
        NotificationBackend backend = NotificationBackend.getInstance();
        for (NotificationAllCfgInfo info : cfgInfos) {
            if (apkList != null && apkList.contains(info.packageName)) {
                backend.setNotificationsEnabled(info.uid, info.packageName, true);
                setCfgChangeFlag(context, true);
            }
        }
    }

    /**
     * Stored under its own key, separate from the general change flag.
     */
    public static void setIconBadgeCfgChangeFlag(Context context, boolean isChanged) {
        SharedPreferencesUtils.setDefaultValue(context, "NotificationMgrIconBadgeCfgChangeFlag", isChanged);
    }

    /**
     * Flags 1, 2 and 5 give false, and 3 and 4 give true; other flags use the same policy or
     * launcher fallback as isNotificationBlocked. Example: flag 5 is blocked there but gives false
     * here.
     */
    public static boolean isIconBadgeForbidden(int uid, String pkgName) {
        int flag = getNotificationFixedFlag(pkgName);
        if (flag == 1 || flag == 2 || flag == 5) {
            return false;
        }
        if (flag == 3 || flag == 4) {
            return true;
        }
        if (!IsolationHelper.isNotiListSimplify()) {
            return NotificationPolicy.isAllowedByPolicy(SystemUtils.getAppContext(), pkgName);
        }
        return hasLauncherActivity(UserHandleEx.getUserId(uid), pkgName);
    }

    /**
     * True when the package manager is missing, or when the current user's POST_NOTIFICATIONS
     * permission flags have bit 16 or bit 4 set. It is also true when the package does not request
     * that permission. If the package is not found, only the flag test counts.
     */
    public static boolean isPermissionForbidden(String pkgName) {
        boolean execSuccess;
        Context context = SystemUtils.getAppContext();
        PackageManager pm = context.getPackageManager();
        int currentUser = ActivityManagerEx.getCurrentUser();
        String permission = "android.permission.POST_NOTIFICATIONS";
        if (pm == null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "pm is null");
            return true;
        }
        int permissionFlag = PackageManagerEx.getPermissionFlags(pm, permission, pkgName, UserHandleEx.getUserHandle(currentUser));
        // Example: flags 20 have both bits set and give true; flags 0 give false unless the
        // manifest check below finds the permission undeclared.
        execSuccess = (permissionFlag & 16) != 0 || (permissionFlag & 4) != 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(4096));
            // OR-ing keeps a true from the flag test even when the permission is declared.
            execSuccess |= !CommonHelper.containsItem(packageInfo.requestedPermissions, "android.permission.POST_NOTIFICATIONS");
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "get permission wrong");
        }
        HwLog2.infoLog(NOTIFICATION_HELPER, "pkg = " + pkgName + ",permissionForbid = " + execSuccess);
        return execSuccess;
    }

    /**
     * True when the package declares POST_NOTIFICATIONS among its requested permissions. A missing
     * package gives false, while a missing package manager gives true.
     */
    public static boolean hasPostNotificationPermission(String packageName) {
        boolean hasPermission = false;
        PackageManager pm = SystemUtils.getAppContext().getPackageManager();
        if (pm == null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "pm is null");
            return true;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(4096));
            hasPermission = CommonHelper.containsItem(packageInfo.requestedPermissions, "android.permission.POST_NOTIFICATIONS");
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(NOTIFICATION_HELPER, "get permission wrong");
        }
        HwLog2.infoLog(NOTIFICATION_HELPER, "pkg = " + packageName + ",has declared POST_NOTIFICATION permission: " + hasPermission);
        return hasPermission;
    }

    /**
     * Inserts a config row holding the package name and silent as 1 or 0. Failures are logged
     * rather than thrown, and invalid input writes nothing.
     */
    public static void setAppSilent(Context context, boolean silent, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || context == null) {
            HwLog2.warnLog(NOTIFICATION_HELPER, "pkgName is empty");
            return;
        }
        String errorString = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("packageName", pkgName);
            values.put("silent", Integer.valueOf(silent ? 1 : 0));
            Uri row = resolver.insert(NotificationUris.appCfgUri, values);
            if (row == null) {
                HwLog2.warnLog(NOTIFICATION_HELPER, "setAppSilent failed");
            }
        } catch (SQLException sqe) {
            StringBuilder sb = new StringBuilder();
            sb.append("setAppSilent: ");
            sb.append("SQLException");
            errorString = sb.toString();
        } catch (Exception e) {
            errorString = "setAppSilent: Exception";
        }
        if (errorString != null) {
            HwLog2.errorLog(NOTIFICATION_HELPER, errorString);
        }
    }

    /**
     * Raises the change flag, then reloads the custom config. Only when allow-white apps exist
     * does it rewrite every stored app's notification state: enabled for list type 1, disabled
     * otherwise.
     */
    public static void refreshSilentConfig(Context context) {
        setCfgChangeFlag(context, true);
        AppConfigHelper helper = AppConfigHelper.getInstance();
        helper.initCustomConfig();
        if (helper.hasAllowWhiteApps()) {
            List<NotificationAllCfgInfo> cfgInfos = AppListManager.getAllCfgList(context, new ResultMapper(10));
            NotificationBackend backend = NotificationBackend.getInstance();
            for (NotificationAllCfgInfo info : cfgInfos) {
                boolean enable = false;
                if (AppConfigHelper.getInstance().getListType(info.packageName) == 1) {
                    enable = true;
                }
                backend.setNotificationsEnabled(info.uid, info.packageName, enable);
            }
        }
    }
}
