/*
 * Wraps reads and writes of the app lock state and announces changes by broadcast. That state is
 * kept per user in Settings.Secure strings and in the AppLockProvider content URIs. Settings lists
 * are semicolon-terminated package names such as "a;b;". formatForSearch wraps a value in
 * semicolons so membership is tested by substring match on ";a;", and the add, delete and lookup
 * methods all rely on that format. setAppLocked updates app_lock_list before broadcasting, and
 * resetLockState rebuilds that list from the locked-status provider and clears
 * applock_unlocked_list before broadcasting. A userId of -2 means every supported user in
 * syncNonAppLockList and resetLockState, and several methods return early on other negative ids.
 */
package applock.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;


import app.check.ProfileUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.securitycenter.applock.datacenter.AppLockProvider;
import app.context.CommonUtils;
import app.helper.SystemHelper;
import app.res.PackageHelper;
import app.user2.UserHandleUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Provider Wrapper Tools, 对数据库和 SettingSecure 增删改查进行封装.
 *
 */
public final class ProviderWrapperUtils {
    /**
     * 锁定应用列表对应的 Settings 键.
     */
    private static final String KEY_IN_USE_APP_LOCK_LIST = "app_lock_list";

    private static final String TAG = "ProviderWrapperUtils";

    /**
     * add data to Settings.
     *
     * @param context    context
     * @param settings   settings
     * @param userId     userId
     * @param moduleName moduleName
     */
    public static void addToSettingsList(Context context, String settings,
        int userId, String moduleName) {
        if (context == null || TextUtils.isEmpty(settings)) {
            return;
        }
        if (userId < 0) {
            return;
        }
        AppLockLogger.logInfo(TAG, "add settings data.");
        // The stored list is read for the given user, and a missing value is treated as empty so
        // the builder starts empty.
        String dateList = SettingsEx.Secure.getStringForUser(context.getContentResolver(),
            settings, userId);
        StringBuilder builder = new StringBuilder(dateList != null ? dateList : "");
        dateList = formatForSearch(builder.toString());
        String moduleNameFor = formatForSearch(moduleName);
        boolean needUpdate = false;
        // Membership is checked on the semicolon-wrapped forms, so a name that is only part of a
        // stored entry still counts as absent. For example, stored "com.a.b;" becomes
        // ";com.a.b;;", which does not contain ";com.a;", so "com.a;" is appended, giving
        // "com.a.b;com.a;".
        if (TextUtils.isEmpty(builder.toString()) || !dateList.contains(moduleNameFor)) {
            builder.append(moduleName).append(";");
            needUpdate = true;
        }
        // The setting is written only when something was appended, so re-adding an existing name
        // leaves Settings untouched.
        if (needUpdate) {
            SettingsEx.Secure.putStringForUser(context.getContentResolver(), settings, builder.toString(), userId);
        }
    }

    /**
     * 添加应用在当前用户锁屏列表里.
     * @param context context.
     * @param pkgList 当前应用列表.
     * @param userId 当前用户id.
     */
    public static void addAppsToLockList(Context context, Set pkgList, int userId) {
        if (context == null || pkgList == null) {
            return;
        }
        if (TextUtils.isEmpty(KEY_IN_USE_APP_LOCK_LIST)) {
            return;
        }
        // Rejects negative ids and ids for which getUserType returns -1, meaning neither the owner
        // nor a managed or cloned profile.
        if (UserProfileUtils.isInvalidUser(userId, context)) {
            AppLockLogger.logError(TAG, "addSettingsSecureData user is invalid");
            return;
        }
        if (userId < 0) {
            return;
        }
        String allLocked = SettingsEx.Secure.getStringForUser(context.getContentResolver(),
            KEY_IN_USE_APP_LOCK_LIST, userId);
        allLocked = allLocked != null ? allLocked : "";
        // The comparison string is built once from the value read before the loop, so names
        // appended during the loop are not rechecked; a Set holds each equal name only once.
        String comparedList = formatForSearch(allLocked);
        StringBuilder builder = new StringBuilder(allLocked);
        boolean needUpdate = false;
        for (Object item : pkgList) {
            // Every element must be a String; any other type throws ClassCastException here.
            String pkgName = ((String) item);
            String formatName = formatForSearch(pkgName);
            if (comparedList.contains(formatName)) {
                continue;
            }
            builder.append(pkgName).append(";");
            needUpdate = true;
        }
        // Only one write is made for the whole batch, and none when every package was already
        // listed.
        if (needUpdate) {
            SettingsEx.Secure.putStringForUser(context.getContentResolver(), KEY_IN_USE_APP_LOCK_LIST,
                    builder.toString(), userId);
        }
    }

    /**
     * 获取存储app lock传递数据bundle.
     *
     * @param context context
     * @return bundle
     */
    public static Optional<Bundle> getTopActivityLockInfo(Context context) {
        // The last resumed activity is taken as the foreground app; without one, or without a
        // context, an empty Optional is returned.
        ActivityInfo topActivity = ActivityManagerEx.getLastResumedActivity();
        if (topActivity == null || context == null) {
            AppLockLogger.logError(TAG, "topActivity or context is null");
            return Optional.empty();
        }

        // Defaults to user 0 when the activity carries no application info; otherwise the user is
        // derived from the app's uid.
        int userId = 0;
        if (topActivity.applicationInfo != null) {
            userId = UserHandleEx.getUserId(topActivity.applicationInfo.uid);
        }

        String packageName = topActivity.packageName;
        boolean isLocked = false;
        if (!TextUtils.isEmpty(packageName) && userId >= 0) {
            // The locked-status URI is scoped by appending the user id and then filtered by
            // package name. Any returned row marks the app as locked, while a database error
            // leaves it unlocked.
            Uri queryUri = Uri.withAppendedPath(AppLockProvider.LockedStatusUris.lockedStatusUri,
                String.valueOf(userId));
            String[] projection = new String[] {
                "packageName"
            };

            try (Cursor cursor = context.getContentResolver().query(queryUri, projection,
                "packageName = ?", new String[]{packageName},
                    null)) {
                if (cursor != null && cursor.getCount() != 0) {
                    isLocked = true;
                }
            } catch (SQLiteException sqlException) {
                AppLockLogger.logError(TAG, "Database exception!");
            }
        }

        if (isLocked) {
            AppLockLogger.logInfo(TAG, "top app is locked: ", topActivity.packageName);
            ActivityManager.RunningTaskInfo taskInfo = PackageHelper.getTopRunningTask(context);
            // -1 is passed as the task id when no running task is found.
            int taskId = -1;
            if (taskInfo != null) {
                taskId = taskInfo.id;
            }
            // The bundle carries the package name, its user id and the task id, the last under the
            // standard TASK_ID extra key.
            Bundle dataBundle = new Bundle();
            dataBundle.putString("packageName", topActivity.packageName);
            dataBundle.putInt("userId", userId);
            dataBundle.putInt("android.intent.extra.TASK_ID", taskId);
            return Optional.of(dataBundle);
        } else {
            AppLockLogger.logInfo(TAG, "top app is unlocked: ", topActivity.packageName);
            return Optional.empty();
        }
    }

    /**
     * data base oper:api to clear ALl unlocked app.
     *
     * @param context context
     */
    @SuppressWarnings("AvoidHardCodeCheck")
    public static void clearUnlockedApps(Context context) {
        if (context == null) {
            AppLockLogger.logError(TAG, "clearUnlockedApps context null");
            return;
        }
        // Deletes with no selection, so every row exposed by the unlocked-apps URI is removed at
        // once.
        context.getContentResolver().delete(AppLockProvider.AppUnlockedUris.appUnlockedUri, null, null);
    }

    /**
     * 把string转为左右用；分隔，为方便匹配时预置.
     *
     * @param value list
     * @return 结果
     */
    public static String formatForSearch(String value) {
        // Returns "" for null; otherwise "com.a" becomes ";com.a;". Callers wrap the stored list
        // the same way, so its first and last entries are also bounded by semicolons.
        return value == null ? "" : String.format(Locale.ENGLISH,
            ";%s;", value);
    }

    /**
     * 同步当前锁屏非应用列表.
     *
     * @param userId  cur user id
     * @param mContext context
     */
    public static void syncNonAppLockList(int userId, Context mContext) {
        if (mContext == null) {
            return;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        // -2 copies app_lock_list into app_lock_list_non_app for each supported user, and a
        // non-negative id copies only that user. Other negative ids do nothing, and the copied
        // value is null when the source setting is absent.
        if (userId == -2) {
            Set<Integer> userIds = UserProfileUtils.getSupportedUserIdSet(mContext);
            for (int id : userIds) {
                String dataList = SettingsEx.Secure.getStringForUser(contentResolver,
                        KEY_IN_USE_APP_LOCK_LIST, id);
                SettingsEx.Secure.putStringForUser(contentResolver, "app_lock_list_non_app",
                        dataList, id);
            }
        } else if (userId >= 0) {
            String dataList = SettingsEx.Secure.getStringForUser(contentResolver,
                    KEY_IN_USE_APP_LOCK_LIST, userId);
            SettingsEx.Secure.putStringForUser(contentResolver, "app_lock_list_non_app",
                    dataList, userId);
        }
    }

    /**
     * 清空指定用户下的 Settings 项, 有内容被清空时返回 true.
     */
    public static boolean clearSettingsData(Context mContext, int userId, String key) {
        // The user id is checked before the context and key; any failed check returns false
        // without touching Settings.
        if (userId < 0) {
            return false;
        }
        boolean needUpdate = false;
        String settingsValue = null;
        if (mContext == null || TextUtils.isEmpty(key)) {
            return false;
        } else {
            settingsValue =
                SettingsEx.Secure.getStringForUser(mContext.getContentResolver(), key,
                    userId);
            if (!TextUtils.isEmpty(settingsValue)) {
                needUpdate = true;
            }
        }
        // An empty or absent value is left as is, so the return value tells the caller whether
        // anything was actually cleared.
        if (needUpdate) {
            SettingsEx.Secure.putStringForUser(mContext.getContentResolver(), key,
                "", userId);
        }
        return needUpdate;
    }

    /**
     * Providers数据库属性删除应用
     */
    public static void deleteSettingsData(Context context, String listName,
        int userId, String pkgName) {
        // Logging happens before validation, so rejected calls are still logged.
        AppLockLogger.logInfo(TAG, "delete settings data listName:", listName + ", pkgName = " + pkgName
                + ", userId = " + userId);
        if (userId < 0) {
            return;
        }
        if (context == null || TextUtils.isEmpty(listName)) {
            return;
        }
        String dateList = SettingsEx.Secure.getStringForUser(context.getContentResolver(), listName, userId);
        // A plain substring test first skips the rewrite when the package name cannot be present
        // at all.
        if (TextUtils.isEmpty(dateList) || !dateList.contains(pkgName)) {
            return;
        }
        // Prefixing ";" lets the first entry match ";pkg;" like the others. Deleting "b" from
        // "a;b;c;" gives ";a;b;c;", then ";a;c;" after replacing ";b;" with ";", then "a;c;" after
        // dropping the leading separator.
        dateList = ";" + dateList;
        String pkgSearchName = formatForSearch(pkgName);
        boolean needUpdata = false;
        // Only an exact entry match rewrites the list; a name that merely appears inside another
        // entry passes the test above but ends here with no write.
        if (dateList.contains(pkgSearchName)) {
            dateList = dateList.replace(pkgSearchName, ";");
            if (dateList.startsWith(";")) {
                dateList = dateList.replaceFirst(";", "");
            }
            needUpdata = true;
        }
        if (needUpdata) {
            boolean isSuccess = SettingsEx.Secure.putStringForUser(context.getContentResolver(), listName,
                dateList, userId);
            AppLockLogger.logInfo(TAG, "deleteSettingSecureData : delete settings data status:", isSuccess);
        }
    }

    /**
     * Groups package names from the unlocked-apps URI by their userType column, not by user id,
     * and creates each set the first time a type is seen. An empty map is returned on a null
     * context or null cursor; a SQLiteException is logged and the map built so far is returned.
     */
    public static HashMap<Integer, HashSet<String>> getAllUnlockedApps(Context context) {
        HashMap<Integer, HashSet<String>> unlockedApps = new HashMap<>();
        if (context == null) {
            AppLockLogger.logError(TAG, "getAllUnlockedApps context null");
            return unlockedApps;
        }
        String[] projection = new String[2];
        projection[0] = "packageName";
        projection[1] = "userType";
        try {
            Cursor cursor = context.getContentResolver().query(AppLockProvider.AppUnlockedUris.appUnlockedUri,
                    projection, null, null);
            if (cursor == null) {
                return unlockedApps;
            }
            // Any throwable raised while reading closes the cursor and is rethrown with a close
            // failure attached as suppressed. The cursor is closed on both paths, and a
            // SQLiteException rethrown this way is caught and logged below.
            try {
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(cursor.getColumnIndex("packageName"));
                    int userType = cursor.getInt(cursor.getColumnIndex("userType"));
                    if (unlockedApps.containsKey(userType)) {
                        HashSet<String> pkgNameList = unlockedApps.get(userType);
                        if (pkgNameList != null) {
                            pkgNameList.add(pkgName);
                        }
                    } else {
                        HashSet<String> pkgNameList = new HashSet<String>();
                        pkgNameList.add(pkgName);
                        unlockedApps.put(userType, pkgNameList);
                    }
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException sqlException) {
            AppLockLogger.logError(TAG, "getAllUnlockedApps db exception");
        }
        return unlockedApps;
    }

    /**
     * 获取数据库中指定用户已加锁的应用列表.
     */
    public static HashSet getUnlockedPackages(int userId,
        Context context) {
        // Queries the locked-status URI with the user id appended as a path segment and returns
        // the package names found, as raw Strings.
        Uri queryUri = Uri.withAppendedPath(AppLockProvider.LockedStatusUris.lockedStatusUri,
            String.valueOf(userId));
        return queryPackageNames(context, queryUri);
    }

    /**
     * Collects the packageName column of every row at queryUri into a set, so duplicates collapse.
     * The cursor is closed by try-with-resources; a null cursor yields an empty set, and rows read
     * before a SQLiteException are kept.
     */
    public static HashSet queryPackageNames(Context context, Uri queryUri) {
        HashSet packageNameList = new HashSet();
        String[] projection = new String[] {
            "packageName"
        };
        try (Cursor cursor =
            context.getContentResolver().query(queryUri, projection, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    packageNameList.add(cursor.getString(cursor.getColumnIndex(
                        "packageName")));
                }
            }
        } catch (SQLiteException sqlException) {
            AppLockLogger.logError(TAG, "getPackageListOfAppLockView"
                    + " operation meet database exception");
        }
        return packageNameList;
    }

    /**
     * 发送验证取消广播.
     *
     * @param context    context
     * @param userId     userId
     * @param modulePkg 接收广播的包名
     */
    public static void sendAuthCancelBroadcast(Context context, int userId,
        String modulePkg) {
        if (context == null) {
            return;
        }
        if (userId < 0) {
            return;
        }
        // setPackage limits delivery to modulePkg, and the broadcast is sent only to the given
        // user.
        Intent intent = new Intent("hihonor.intent.action.APPLOCK_AUTH_CANCELL");
        intent.setPackage(modulePkg);
        context.sendBroadcastAsUser(intent, UserHandleEx.getUserHandle(userId));
    }

    /**
     * 应用锁状态变更广播.
     *
     * @param type        类型 0-变更单个应用状态; 2-恢复默认设置
     * @param status      变更后状态
     * @param userId      用户id，type为0时有效
     * @param mContext    上下文
     * @param packageName 应用名称
     */
    public static void sendLockChangeBroadcast(int type,
        int status, int userId, Context mContext, String packageName) {
        // For type 0, nothing is sent unless packageName is non-empty and userId is at least 0.
        if (mContext == null) {
            return;
        }
        if (type == 0 && TextUtils.isEmpty(packageName)) {
            return;
        }
        if (type == 0 && userId < 0) {
            return;
        }
        // Aimed at systemui. Type 0 adds the package, status and user id, types 1 and 2 add only
        // the status, and any other type carries just paramType.
        Intent intent = new Intent("com.hihonor.systemmanager.LOCKCHANGE");
        intent.setPackage("com.android.systemui");
        intent.putExtra("paramType", type);
        switch (type) {
            case 0:
                intent.putExtra("pkgName", packageName);
                intent.putExtra("lockStatus", status);
                intent.putExtra("userId", userId);
                break;
            case 1:
                intent.putExtra("lockStatus", status);
                break;
            case 2:
                intent.putExtra("lockStatus", status);
                break;
            default:
                break;
        }
        // Sent to all users, and delivered only to receivers holding the ACCESS_INTERFACE
        // permission.
        mContext.sendBroadcastAsUser(intent, UserHandleUtils.userAllHandle, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    /**
     * is apk in lock list. 判断该应用是在锁屏列表里面.
     * @param contentResolver contentResolver
     * @param pkgName name
     * @param userId user
     * @return boolean
     */
    public static boolean isAppInLockList(
            ContentResolver contentResolver, String pkgName, int userId) {
        if (TextUtils.isEmpty(KEY_IN_USE_APP_LOCK_LIST)
                 || TextUtils.isEmpty(pkgName)
                 || contentResolver == null || userId < 0) {
            return false;
        }

        String secureLockList = SettingsEx.Secure.getStringForUser(
                contentResolver, KEY_IN_USE_APP_LOCK_LIST, userId);
        // A null stored value formats to "", which matches no package, so an absent list returns
        // false. For example, ";a;b;;" contains ";b;" but not ";ab;".
        String lockList = formatForSearch(secureLockList);
        return lockList.contains(formatForSearch(pkgName));
    }

    /**
     * save newest status to secure provider.
     * @param userId user
     * @param context context
     */
    public static void saveLockListForUser(int userId, Context context) {
        // Replaces app_lock_list for this user with the package names from the locked-status
        // provider. Entry order follows HashSet iteration, and an empty result writes "".
        HashSet appLockedList = getUnlockedPackages(userId, context);
        StringBuilder strBuilder = new StringBuilder();
        for (Object element : appLockedList) {
            String temp = (String)element;
            strBuilder.append(temp).append(";");
        }
        SettingsEx.Secure.putStringForUser(context.getContentResolver(), KEY_IN_USE_APP_LOCK_LIST,
                strBuilder.toString(), userId);
    }

    /**
     * handle update app info.
     * @param mContext context
     * @param packageName name
     * @param status status
     * @param uid uid
     */
    public static void updateLockStatus(Context mContext, String packageName, int status, int uid) {
        if (mContext == null) {
            return;
        } else if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The values carry packageName and lockStatus and are sent to the lock-status URI scoped
        // by uid. The app list is marked for reload only after this update.
        ContentValues values = ProfileUtils.buildContentValues(
                "packageName", packageName);
        values.put("lockStatus", status);
        mContext.getContentResolver().update(
                Uri.withAppendedPath(AppLockProvider.AppLockStatusUris.appLockStatusUri, String.valueOf(uid)),
                values, null, null);

        CommonUtils.markAppListForReload(mContext);
    }

    /**
     * 重置应用锁解锁状态.
     *
     * @param context     context
     * @param userId      userId
     * @param isAnimation isAnimation
     */
    public static void resetLockState(Context context, int userId, boolean isAnimation) {
        if (context == null) {
            return;
        }
        // -2 resets every supported user through clearSettingsData, which writes only when the
        // unlocked list is non-empty. A non-negative id resets one user and always writes "".
        if (userId == -2) {
            Set<Integer> userIds = UserProfileUtils.getSupportedUserIdSet(context);
            for (int id : userIds) {
                saveLockListForUser(id, context);
                clearSettingsData(context, id, "applock_unlocked_list");
            }
        }
        if (userId >= 0) {
            saveLockListForUser(userId, context);
            SettingsEx.Secure.putStringForUser(context.getContentResolver(),
                "applock_unlocked_list", "", userId);
        }
        // Both broadcasts are sent whatever the user id, even for negative ids that skipped both
        // branches; the second is type 2 with status 1.
        SystemHelper.sendLockChangeBroadcast(context, isAnimation);
        ProviderWrapperUtils.sendLockChangeBroadcast(2, 1, -1, context, null);
    }

    /**
     * 设置应用锁状态.
     */
    public static void setAppLocked(int userId,
        Context context, String packageName, boolean status) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (userId < 0) {
            return;
        }
        // false removes the package from app_lock_list and true adds it; the setting is updated
        // before either broadcast is sent.
        if (!status) {
            deleteSettingsData(context,
                KEY_IN_USE_APP_LOCK_LIST, userId, packageName);
        } else {
            addToSettingsList(context,
                KEY_IN_USE_APP_LOCK_LIST, userId, packageName);
        }
        // The first broadcast goes only to the package itself for this user. The second tells
        // systemui through type 0, with status 1 for locked and 0 for unlocked.
        Intent intent = new Intent("com.hihonor.systemmanager.LOCKCHANGE");
        intent.setPackage(packageName);
        context.sendBroadcastAsUser(intent, UserHandleEx.getUserHandle(userId),
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        ProviderWrapperUtils.sendLockChangeBroadcast(0, status ? 1 : 0,
            userId, context, packageName);
    }

    /**
     * 设置非应用锁状态.
     */
    public static void setNonAppLocked(Context context,
        String packageName, int userId, boolean status, boolean isDelete) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // isDelete takes precedence over status, and both isDelete and a false status remove the
        // package. userId is not checked here, but the called methods return on a negative id.
        if (isDelete) {
            ProviderWrapperUtils.deleteSettingsData(context,
                "app_lock_list_non_app", userId,
                packageName);
        } else {
            if (status) {
                ProviderWrapperUtils.addToSettingsList(context,
                    "app_lock_list_non_app", userId,
                    packageName);
            } else {
                ProviderWrapperUtils.deleteSettingsData(context,
                    "app_lock_list_non_app", userId,
                    packageName);
            }
        }
    }

}
