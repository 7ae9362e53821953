/*
 * Computes an app's current permission level, compares it with a recommended minimum, and warns
 * when the current level is more dangerous. createPermissionApp picks a builder by permission-code
 * class: a runtime app for class A, a group-based media storage app for classes B and C, or a
 * sensor app for classes E, F and G. getPermissionLevel turns that object's grant state into a
 * numeric level, and showComparePermLevel compares the current and minimum levels through
 * MinPermissionInfo.getDangerousLevel. Minimum levels are read either by a HwPermissionHelper
 * query in getMinPermission or through MinPermissionManager in getMinPermissionAndFilt, which then
 * drops codes outside a group or not needing a warning. changePermissionLevel writes a chosen
 * level back, and the count helpers summarise lists of results.
 */
package com.hihonor.securitycenter.privacy.present;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.privacy.model.origin.MinPermissionInfo;
import com.hihonor.securitycenter.privacy.ui.holder.OverAuthorizationDetailsItem;

import app.context2.SystemUtils;
import app.permission.MonitoredPermission;
import app.backup.store.HwPermissionHelper;
import app.log2.Logger2;
import app.hsm.MediaStoragePermissionApp;
import app.hsm.PermissionApp2;
import app.hsm.RuntimePermissionApp;
import app.hsm.SensorPermissionApp;
import app.permission.state.PermissionEntry;
import app.permission.state.PermissionParams;
import app.permission6.AppPermissionGroup;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.CommonFunctionUtil;
import app.permission.util.FunctionDispatcher;
import app.permission.util.PermissionUtils;
import app.feature2.FilterPredicate;
import app.check.ProfileUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Implementations supply only mergePermissionToMin. Every other member is a static helper, so
 * callers use it through the interface name and no instance is needed.
 */
public interface IminPermissionInterface {

    /**
     * Interface fields are implicitly public static final. Most log calls here use this tag, but
     * the first log in changePermissionLevel uses its own tag.
     */
    String LOG_TAG = "IminPermissionInterface";

    /**
     * 合并最小权限信息
     *
     * @param minPermissionInfos minPermissionInfos
     */
    void mergePermissionToMin(@NonNull List<MinPermissionInfo> minPermissionInfos);

    /**
     * 获取权限应用当前的权限等级
     *
     * @param permissionApp permissionApp
     * @return 权限等级
     */
    static int getPermissionLevel(PermissionApp2 permissionApp) {
        // Passing false means media storage apps are judged only through
        // isPermissionGranted(null), never through their permission group's entries.
        return getPermissionLevel(permissionApp, false);
    }

    /**
     * 获取权限应用当前的权限等级
     *
     * @param permissionApp   permissionApp
     * @param isGetInitPermFg whether to check the grant state held by the permission group
     * @return 权限等级
     */
    static int getPermissionLevel(PermissionApp2 permissionApp, boolean isGetInitPermFg) {
        // A null app is logged and gives level 2 instead of throwing.
        if (permissionApp == null) {
            Logger2.logError(LOG_TAG, "getPermissionLevel: permissionApp is null");
            return 2;
        }
        int permissionLevel;
        // Media group names go to the file branch, which casts to MediaStoragePermissionApp, so
        // any app with a media group flag must be of that type.
        String permissionName = PermissionUtils.lookupPermissionName(permissionApp.flags);
        if (!TextUtils.isEmpty(permissionName) && PermissionUtils.isMediaGroup(permissionName)) {
            permissionLevel = getFilePermissionLevel(permissionApp, isGetInitPermFg);
        } else if (permissionApp.isAllowedAlways()) {
            // The one-time check comes before the allowed checks, so a one-time app that also
            // reports allowed gives 1 and not 2.
            if (permissionApp.isAskEachTime() && permissionApp.oneTime) {
                permissionLevel = 1;
            } else if (permissionApp.isAllowed()) {
                permissionLevel = 2;
            } else if (arePermissionGranted(permissionApp, isGetInitPermFg)) {
                permissionLevel = 3;
            } else {
                permissionLevel = 0;
            }
        } else if (permissionApp.isAskEachTime() && permissionApp.oneTime) {
            permissionLevel = 1;
        } else if (permissionApp.isAllowed()) {
            // This branch is for foreground-only access, and the result can be 2, 3 or 5.
            permissionLevel = geOnlyForeGroundPermLevel(permissionApp);
        } else if (arePermissionGranted(permissionApp, isGetInitPermFg)) {
            permissionLevel = 3;
        } else {
            permissionLevel = 0;
        }
        return permissionLevel;
    }

    /**
     * 媒体文件权限的等级单独计算
     *
     * @param permissionApp permissionApp
     * @param isGetInitPermFg whether to check the grant state held by the permission group
     * @return 媒体文件权限等级
     */
    static int getFilePermissionLevel(PermissionApp2 permissionApp, boolean isGetInitPermFg) {
        // The cast throws ClassCastException for any other type. getPermissionLevel only reaches
        // this method when the flags map to a media group name.
        MediaStoragePermissionApp mediaStoragePermissionApp = (MediaStoragePermissionApp) permissionApp;
        // Legacy storage access wins with 4 before the manage-storage and grant checks. Either of
        // those gives 3, and otherwise the result is 0, so file levels are never 1, 2 or 5.
        if (mediaStoragePermissionApp.isLegacyStorageAccessible()) {
            return 4;
        } else if (mediaStoragePermissionApp.isManageStorageAllowed(null)
               || arePermissionGranted(permissionApp, isGetInitPermFg)) {
            return 3;
        }
        return 0;
    }

    /**
     * When the flags are not fine-control the result is always 2. For fine-control flags, an
     * exceptional app gives 3 and any other gives 5.
     */
    static int geOnlyForeGroundPermLevel(PermissionApp2 permissionApp) {
        if (!PermissionGroups.isFineControl(permissionApp.flags)) {
            return 2;
        }
        return permissionApp.isExceptional() ? 3 : 5;
    }

    /**
     * The group path is used only when isGetInitPermFg is set and the app is a
     * MediaStoragePermissionApp. Every other case, and a group that lacks the permission, falls
     * through to isPermissionGranted(null).
     */
    static boolean arePermissionGranted(PermissionApp2 permissionApp, boolean isGetInitPermFg) {
        if (isGetInitPermFg && (permissionApp instanceof MediaStoragePermissionApp)) {
            MediaStoragePermissionApp msApp =
                    (MediaStoragePermissionApp) permissionApp;
            String permissionName = PermissionUtils.getPermissionName(permissionApp.flags);
            AppPermissionGroup appPermissionGroup = msApp.group;
            // When the group is null or does not hold the flag's permission name, the check falls
            // through to the generic grant test below.
            if (appPermissionGroup != null && appPermissionGroup
                    .hasPermission(permissionName)) {
                // findAny takes any entry whose name matches, maps it through the function
                // dispatcher and casts the result to Boolean. When no entry matches, the result is
                // false.
                return (Boolean) msApp.group.permissions.stream()
                        .filter(permissionEntry -> Objects.equals(permissionEntry.permissionName,
                                permissionName))
                        .findAny()
                        .map(new FunctionDispatcher(12))
                        .orElse(Boolean.FALSE);
            }
        }
        return permissionApp.isPermissionGranted(null);
    }

    /**
     * permType picks the action: 0 revokes, 1 enables one-time, 2 switches to duration use, 3 and
     * 5 request the permission with excluded set to true or false, and 6 keeps only user-selected
     * media. Any other value, 4 included, casts the app to MediaStoragePermissionApp.
     */
    static void changePermissionLevel(Context context, int permType, PermissionApp2 app) {
        // The flags are written in base 2. This runs before the try block, so a null app fails
        // here uncaught.
        Logger2.logInfo("AppPermissionDialogUtils",
                "changePermissionLevel," + "operation=" + permType + ",type=" + app.flags
                        .toString(2));
        // Only SecurityException is caught and logged. Any other exception, such as a failed cast
        // in the default branch, propagates to the caller.
        try {
            switch (permType) {
                case 0:
                    // The SMS permission of the default SMS app is never revoked. That case is
                    // only logged.
                    if (CommonFunctionUtil.isSmsPermission(app.flags)
                            && CommonFunctionUtil.isDefaultSmsApp(context, app.packageName)) {
                        Logger2.logInfo(LOG_TAG,
                                "onItemClick the sms permission for default app can not be "
                                        + "closed!");
                    } else {
                        app.revokePermission(null);
                    }
                    break;
                case 1:
                    app.enableOneTime();
                    break;
                case 2:
                    changeToDurationUse(app);
                    break;
                case 3:
                    // Cases 3 and 5 differ only in the excluded flag. This matches
                    // geOnlyForeGroundPermLevel, where isExceptional decides between levels 3 and
                    // 5.
                    app.requestPermission(null);
                    app.setExcluded(true);
                    break;
                case 5:
                    app.requestPermission(null);
                    app.setExcluded(false);
                    break;
                case 6:
                    // 仅保留用户所选照片和视频的访问
                    app.requestPermission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
                    // The user-selected permission is requested first, and then full image, video
                    // and media-location access are revoked, leaving only access to the chosen
                    // items.
                    app.revokePermission("android.permission.READ_MEDIA_IMAGES");
                    app.revokePermission("android.permission.READ_MEDIA_VIDEO");
                    app.revokePermission("android.permission.ACCESS_MEDIA_LOCATION");
                    break;
                default:
                    MediaStoragePermissionApp mediaStoragePermissionApp =
                            (MediaStoragePermissionApp) app;
                    // With no group, the runtime grant is skipped, but the manage-storage app op
                    // is still updated with false.
                    if (mediaStoragePermissionApp.group != null) {
                        mediaStoragePermissionApp.group.grantRuntimePermissions(null,
                                mediaStoragePermissionApp.userId);
                    }
                    mediaStoragePermissionApp.updateManageStorageAppOp(false);
                    break;
            }
        } catch (SecurityException e) {
            Logger2.logError(LOG_TAG, "changePermissionLevel SecurityException");
        }
    }

    /**
     * An explicit name array is built only for always-allowed media storage apps in the location
     * group. In every other case applyPermissions receives null.
     */
    static void changeToDurationUse(PermissionApp2 app) {
        String[] permissionNames = null;
        if (app.isAllowedAlways() && app instanceof MediaStoragePermissionApp) {
            MediaStoragePermissionApp mediaStoragePermissionApp = ((MediaStoragePermissionApp) app);
            if (mediaStoragePermissionApp.group != null
                    && mediaStoragePermissionApp.group.permissions != null
                    && "android.permission-group.LOCATION".equals(mediaStoragePermissionApp.group.groupName)) {
                // The set holds the names of the group entries that pass the predicate, each
                // mapped through the function dispatcher and collected into a set, so duplicate
                // names collapse.
                Set<String> permNames = (Set<String>) mediaStoragePermissionApp.group.permissions.stream()
                        .filter(new FilterPredicate(28))
                        .map(new FunctionDispatcher(9))
                        .collect(Collectors.toSet());
                // The app's own permission is added when appInfo is null, when targetSdkVersion is
                // at most R (30), when location fudging is allowed, or when the flags equal
                // ACCESS_FINE_LOCATION.
                if (app.appInfo == null
                        || app.appInfo.targetSdkVersion
                        <= android.os.Build.VERSION_CODES.R
                        || PermissionUtils.isLocationFudgeAllowed(SystemUtils.appContext, app)
                        || app.flags.equals(PermissionBits.ACCESS_FINE_LOCATION)) {
                    // The app's own permission name joins the set only under the conditions listed
                    // above. Otherwise only the names of the filtered group entries are applied.
                    permNames.add(PermissionUtils.getPermissionName(app.flags));
                }
                permissionNames = permNames.toArray(new String[0]);
            }
        }
        app.applyPermissions(permissionNames);
    }

    /**
     * Whether the info holds at least one minimum permission level.
     */
    static boolean hasMinPermissionLevels(MinPermissionInfo minPermissionInfo) {
        // A null info gives false. A non-null info must return a non-null level map, or isEmpty
        // throws.
        return minPermissionInfo != null && !minPermissionInfo.getMinPermissionLevels().isEmpty();
    }

    /**
     * Within each info, keys are mapped, filtered and made distinct, then the counts are summed
     * across infos. The same value in two infos is therefore counted twice. For example, keys that
     * map to {A, A, B} and {A} give 2 + 1 = 3.
     */
    static int countTotalGroupNames(List<MinPermissionInfo> minPermissionInfos) {
        if (minPermissionInfos == null || minPermissionInfos.isEmpty()) {
            return 0;
        }
        return minPermissionInfos.stream()
                .map(minPermissionInfo -> minPermissionInfo.getMinPermissionLevels().keySet().stream()
                        .map(new FunctionDispatcher(8))
                        .filter(new FilterPredicate(27))
                        .distinct()
                        .count())
                .mapToInt(Long::intValue)
                .sum();
    }

    /**
     * Counts the infos whose level map is non-empty. Math.toIntExact throws ArithmeticException if
     * the count exceeds the int range.
     */
    static int countTotalPkgNames(List<MinPermissionInfo> minPermissionInfos) {
        if (minPermissionInfos == null || minPermissionInfos.isEmpty()) {
            return 0;
        }
        return Math.toIntExact(minPermissionInfos.stream()
                .filter(minPermissionInfo -> !minPermissionInfo.getMinPermissionLevels().isEmpty())
                .count());
    }

    /**
     * Key counts are summed with no de-duplication. For example, infos with 3 and 2 keys give 5.
     */
    static int countTotalPermissions(List<MinPermissionInfo> minPermissionInfos) {
        if (minPermissionInfos == null || minPermissionInfos.isEmpty()) {
            return 0;
        }
        return minPermissionInfos.stream()
                .map(minPermissionInfo -> minPermissionInfo.getMinPermissionLevels().keySet().size())
                .mapToInt(Integer::intValue)
                .sum();
    }

    /**
     * Uses the calling process's user id.
     */
    static Optional<MinPermissionInfo> getMinPermission(String pkgName) {
        return getMinPermission(pkgName, UserHandleEx.myUserId());
    }

    static Optional<MinPermissionInfo> getMinPermission(String pkgName, int userId) {
        Optional<MinPermissionInfo> minPermissionInfoOptional;
        // Both blocks lock the same monitor, and Java monitors are reentrant, so the inner block
        // adds no further exclusion. The query runs while holding the lock on
        // HwPermissionHelper.class.
        synchronized (HwPermissionHelper.class) {
            synchronized (HwPermissionHelper.class) {
                Bundle extras = new Bundle();
                // The name_key entry selects the recommended-permission query on the helper's
                // side.
                extras.putString("name_key", "getPackageRecommendPermisssion");
                Bundle result = HwPermissionHelper.queryHwPermission(
                        pkgName, userId, HwPermissionHelper.EMPTY_PERMISSION, extras);
                if (result == null) {
                    minPermissionInfoOptional = Optional.empty();
                } else {
                    // The levels sit in a nested bundle under return_result_key. A null outer
                    // result or a missing nested bundle both give an empty Optional.
                    Bundle bundle = result.getBundle("return_result_key");
                    if (bundle == null) {
                        minPermissionInfoOptional = Optional.empty();
                    } else {
                        MinPermissionInfo minPermissionInfo = new MinPermissionInfo(pkgName, userId);
                        for (String permissionName : bundle.keySet()) {
                            // Bundle.getInt returns the default 1 when a key is missing or its
                            // value is not an int.
                            int level = bundle.getInt(permissionName, 1);
                            minPermissionInfo.addMinPermissionLevel(permissionName, level);
                            String groupName = PermissionUtils.getPermissionGroup(permissionName);
                            // For a location permission, permissionBit3SecondAlias and
                            // ACCESS_FINE_LOCATION receive the same level unless they are
                            // already present. Only the first location key iterated sets them, and
                            // Bundle key order is not defined, so with differing levels the copied
                            // value depends on iteration.
                            if (!TextUtils.isEmpty(groupName)
                                    && groupName.equals("android.permission-group.LOCATION")) {
                                if (!minPermissionInfo.getMinPermissionLevels()
                                        .containsKey(PermissionBits.permissionBit3SecondAlias)) {
                                    minPermissionInfo.addMinPermissionLevel(
                                            PermissionBits.permissionBit3SecondAlias, level);
                                }
                                if (!minPermissionInfo.getMinPermissionLevels()
                                        .containsKey(PermissionBits.ACCESS_FINE_LOCATION)) {
                                    minPermissionInfo
                                            .addMinPermissionLevel(PermissionBits.ACCESS_FINE_LOCATION,
                                                    level);
                                }
                            }
                        }
                        // The info is created just above, so the Optional is always present on
                        // this path.
                        minPermissionInfoOptional = Optional.ofNullable(minPermissionInfo);
                    }
                }
            }
        }
        // Once the locks are released, the entry for permissionBit43 is removed through
        // getMinPermissionLevels before the info is returned.
        if (minPermissionInfoOptional.isPresent()) {
            MinPermissionInfo minPermissionInfo = minPermissionInfoOptional.get();
            minPermissionInfo.getMinPermissionLevels().remove(PermissionBits.permissionBit43);
            return Optional.of(minPermissionInfo);
        }
        return Optional.empty();
    }

    /**
     * A null item gives empty. The group name is used only when the item has group info and a
     * non-empty group name. Otherwise it stays empty, and the filter below then removes every key.
     */
    static Optional<MinPermissionInfo> getMinPermissionAndFilt(OverAuthorizationDetailsItem item) {
        if (item == null) {
            return Optional.empty();
        }
        String groupName = "";
        if (item.getGroupPermInfo() != null && !TextUtils.isEmpty(item.getGroupPermName())) {
            groupName = item.getGroupPermName();
        }
        return getMinPermissionAndFilt(item.getPackageName(),
                item.getUserId(), groupName);
    }

    /**
     * 获取应用的最小权限信息，并过滤掉不在该权限组内或无需告警的权限
     *
     * @param pkgName pkgName
     * @param userId  userId
     * @param groupName groupName
     * @return 过滤后的权限信息
     */
    static Optional<MinPermissionInfo> getMinPermissionAndFilt(String pkgName, int userId,
                                                                      String groupName) {
        // Levels here come from the MinPermissionManager singleton, not from the static
        // getMinPermission in this interface.
        MinPermissionManager minPermissionManager =
                MinPermissionManager.getInstance(SystemUtils.appContext);
        Optional<MinPermissionInfo> result = minPermissionManager
                .getMinPermission(pkgName, userId);
        if (result.isPresent()) {
            MinPermissionInfo minPermissionInfo = result.get();
            // The list stays empty when groupName is empty. Then contains is false for every key,
            // so the loop removes all entries and returns a present info with an empty map.
            List<BigInteger> currentPermissas = new ArrayList<>(16);
            if (!TextUtils.isEmpty(groupName)) {
                currentPermissas.addAll(PermissionUtils.getPermissionCodesOfGroup(groupName));
            }
            Set<BigInteger> set =
                    minPermissionInfo.getMinPermissionLevels().keySet();
            // An explicit iterator is used so that keys can be removed while iterating. Calling
            // remove on the set inside a for-each loop would throw ConcurrentModificationException
            // for the standard collections.
            Iterator<BigInteger> iterator = set.iterator();
            while (iterator.hasNext()) {
                BigInteger permCodeKey = iterator.next();
                // Because of short-circuit evaluation, isShowPermWarn, which builds a permission
                // app for each code, runs only for codes inside the group.
                if (!currentPermissas.contains(permCodeKey) || !isShowPermWarn(
                        SystemUtils.appContext, pkgName, userId, permCodeKey)) {
                    iterator.remove();
                }
            }
            // The result is present even when every key was removed, so callers must check for
            // emptiness, for example with hasMinPermissionLevels.
            return Optional.of(minPermissionInfo);
        }
        return Optional.empty();
    }

    /**
     * A null list gives empty. Otherwise packages without a result become null before the
     * predicate runs, and the collected list is non-null, so the Optional is present.
     */
    static Optional<List<MinPermissionInfo>> getMinPermissions(List<String> pkgNames) {
        Optional<List<MinPermissionInfo>> optional;
        if (pkgNames != null) {
            List<MinPermissionInfo> list =
                    (List<MinPermissionInfo>) pkgNames.stream().map(pkgName -> getMinPermission(
                            pkgName).orElse(null)).filter(new FilterPredicate(29))
                            .collect(Collectors.toList());
            optional = Optional.ofNullable(list);
        } else {
            optional = Optional.empty();
        }
        return optional;

    }

    static Optional<List<MinPermissionInfo>> getMinPermissionsByItem(
            List<OverAuthorizationDetailsItem> items) {
        // Items whose filtered lookup is empty become null and are dropped. A non-null input list
        // always gives a present Optional, possibly holding an empty list.
        return items != null ? Optional.ofNullable(
                items.stream().map(item -> getMinPermissionAndFilt(item).orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList())) : Optional.empty();
    }

    static Optional<PackageInfo> getPackageInfo(Context context, String pkgName) {
        // Looks the package up for the calling process's user.
        return getPackageInfo(context, pkgName, UserHandleEx.myUserId());
    }

    /**
     * A NameNotFoundException is logged with the package name and turned into an empty Optional. A
     * null return from the helper also gives empty.
     */
    static Optional<PackageInfo> getPackageInfo(Context context, String pkgName, int userId) {
        try {
            return Optional
                    .ofNullable(PermissionUtils
                            .getPackageInfoAsUserFiltered(context, context.getPackageManager(),
                                    pkgName, 12288, userId));
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(LOG_TAG, "getPackageInfo NameNotFoundException pkg is " + pkgName);
            return Optional.empty();
        }
    }

    /**
     * A null package or an empty name gives false. The grant bit is read from
     * requestedPermissionsFlags at the same index as the matching name in requestedPermissions.
     */
    static boolean isPermissionGranted(PackageInfo packageInfo, String permissionName) {
        if (packageInfo == null || TextUtils.isEmpty(permissionName)) {
            Logger2.logError(LOG_TAG, "isPermissionGrant packageInfo is null!");
            return false;
        }
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions == null) {
            return false;
        }
        for (int index = 0, len = requestedPermissions.length; index < len; index++) {
            if (permissionName.equals(requestedPermissions[index])) {
                // A match whose index lies beyond the flags array is skipped, and the scan goes
                // on. For example, requested [A, B] with a single flag makes B report false.
                if (index < packageInfo.requestedPermissionsFlags.length) {
                    return (packageInfo.requestedPermissionsFlags[index] & PackageInfo
                            .REQUESTED_PERMISSION_GRANTED) != 0;
                }
            }
        }
        return false;
    }

    static Optional<PermissionEntry> createRuntimePermission(
            Context context, int appUid, String pkgName, BigInteger permissionCode) {
        UserHandle userHandle = UserHandle.getUserHandleForUid(appUid);
        // An unknown code gives a null name. Then isPermissionGranted returns false, opName stays
        // empty, and the op check returns false.
        String permName = PermissionUtils.getPermissionNameMap().get(permissionCode);
        Optional<PackageInfo> packageInfo =
                getPackageInfo(context, pkgName, UserHandleEx.getUserId(appUid));
        if (!packageInfo.isPresent()) {
            Logger2.logError(LOG_TAG, "PackageInfo is null for " + pkgName);
            return Optional.empty();
        }
        boolean isGrant = isPermissionGranted(packageInfo.get(), permName);
        String opName = "";
        if (permName != null) {
            // permissionToOp can return null for permissions with no app op. isApkOpAllowed treats
            // null as empty and returns false.
            opName = AppOpsManager.permissionToOp(permName);
        }
        boolean isApkOpAllow = isApkOpAllowed(context, opName, appUid, pkgName);
        // The helper's name says it returns a default when the flags cannot be read. The flags are
        // stored with the grant state, the op state and the op name.
        int permissionFlags = PermissionUtils.getPermissionFlagsOrDefault(
                context, permName, pkgName, userHandle);
        PermissionParams permissionParams = new PermissionParams(permName,
                null, packageInfo.get());
        permissionParams.setOpName(opName);
        permissionParams.setOpAllowed(isApkOpAllow);
        permissionParams.setGranted(isGrant);
        permissionParams.setPermissionFlags(permissionFlags);

        // The foreground flag comes from isCalendarOpAllowed, evaluated against the code, the name
        // and the package's application info.
        boolean isForeground = PermissionUtils.isCalendarOpAllowed(permName, permissionCode,
                packageInfo.get().applicationInfo);
        permissionParams.setForegroundFlag(isForeground);
        return Optional.of(new PermissionEntry(context, permissionParams));
    }

    static Optional<PackageItemInfo> getGroupInfo(Context context, String groupName) {
        try {
            return Optional.ofNullable(context.getPackageManager()
                    .getPermissionGroupInfo(groupName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(LOG_TAG, "getGroupInfo NameNotFoundException groupName " + groupName);
            return Optional.empty();
        }
    }

    static Optional<PermissionApp2> createRuntimePermissionApp(
            Context context, AppInfo appInfo, BigInteger permissionCode) {
        // This builder serves class A codes. The code's permission must map to a group, or the
        // method logs and returns empty before any package lookup.
        String permissionName = PermissionUtils.getPermissionNameMap().get(permissionCode);
        String groupName = PermissionUtils.getPermissionGroups().get(permissionName);
        if (TextUtils.isEmpty(groupName)) {
            Logger2.logError(LOG_TAG,
                    "createPermissionApps A CLASS group name is null! permission name "
                            + permissionName);
            return Optional.empty();
        }

        Optional<PermissionEntry> permissionEntry = createRuntimePermission(
                context, appInfo.getAppUid(), appInfo.getPkgName(), permissionCode);
        if (!permissionEntry.isPresent()) {
            Logger2.logError(LOG_TAG, "createPermissionApp create Permission failed!");
            return Optional.empty();
        }

        // The runtime app is built only after the permission entry exists, and it receives that
        // entry through setRuntimeApp.
        RuntimePermissionApp permissionApp = new RuntimePermissionApp(context, appInfo.getPkgName(),
                UserHandleEx.getUserId(appInfo.getAppUid()),
                permissionName, groupName, permissionCode);
        permissionApp.setRuntimeApp(permissionEntry.get());
        // One-time support comes from the AppInfo. Both branches set the state explicitly, so it
        // never depends on the constructor's default.
        if (appInfo.isSupportOneTimePermission()) {
            permissionApp.enableOneTime();
        } else {
            permissionApp.disableOneTime();
        }

        return Optional.ofNullable(permissionApp);
    }

    /**
     * The AppOpsManager is fetched before the arguments are checked. An empty op, a uid of 0 or
     * below, or an empty package all give false.
     */
    static boolean isApkOpAllowed(Context context, String opName, int appUid, String pkg) {
        AppOpsManager aom = context.getSystemService(AppOpsManager.class);
        if (TextUtils.isEmpty(opName) || appUid <= 0 || TextUtils.isEmpty(pkg)) {
            Logger2.logError(LOG_TAG, "isApkOpAllow op is empty, or aom is null!");
            return false;
        }
        // Only MODE_ALLOWED counts as allowed. Other modes, including MODE_FOREGROUND, give false.
        return aom.checkOpNoThrow(opName, appUid, pkg) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Builds the permission app, skips the warning when both the permission and the app are on the
     * no-warn lists, reads the current level with the group check enabled, looks up the minimum,
     * and compares the two.
     */
    static boolean isShowPermWarn(Context context, AppInfo appInfo,
                                         BigInteger permissionCode) {
        int permissionLevel;
        Optional<PermissionApp2> permissionApp = createPermissionApp(context, appInfo, permissionCode);
        if (!permissionApp.isPresent()) {
            return false;
        }
        // Both conditions must hold. A no-warn permission on an app that is not on the no-warn
        // list is still compared.
        if (PermissionUtils.isNoWarnPermission(permissionApp.get().getPermissionName())
                && PermissionUtils.isNoWarnApp(permissionApp.get().getAppInfo())) {
            return false;
        }
        permissionLevel = getPermissionLevel(permissionApp.get(), true);
        String pkgName = appInfo.getPkgName();
        int userId = UserHandleEx.getUserId(appInfo.getAppUid());
        // A missing info, a missing map or a missing code all give -1. A null from get turns the
        // Optional empty, so orElse supplies the -1.
        int minPermissionLevel = MinPermissionManager.getInstance(context)
                .getMinPermission(pkgName, userId)
                .map(MinPermissionInfo::getMinPermissionLevels)
                .filter(Objects::nonNull)
                .map(levels -> levels.get(permissionCode))
                .orElse(-1);
        Logger2.logInfoFormat(LOG_TAG, "isShowPermWarn: pkgName=",
                pkgName, ", permissionLevel=", permissionLevel, ", permissionType=", permissionCode,
                ", minLevel=", minPermissionLevel);
        return showComparePermLevel(permissionLevel, minPermissionLevel, permissionCode);
    }

    /**
     * The name can be null for an unknown code. Then opName stays null, the grant test returns
     * false, and the op check returns false, but a MonitoredPermission is still created.
     */
    static Optional<MonitoredPermission> createHwPermission(Context context, int appUid,
                                                                   String pkgName,
                                                                   BigInteger permissionCode) {
        String permissionName =
                PermissionUtils.getPermissionNameMap().get(permissionCode);
        Optional<PackageInfo> packageInfo =
                getPackageInfo(context, pkgName, UserHandleEx.getUserId(appUid));
        if (!packageInfo.isPresent()) {
            Logger2.logError(LOG_TAG, "PackageInfo is null for " + pkgName);
            return Optional.empty();
        }
        boolean isGrant = isPermissionGranted(packageInfo.get(), permissionName);
        String opName = null;
        if (permissionName != null) {
            opName = AppOpsManager.permissionToOp(permissionName);
        }
        boolean isApkOpAllow = isApkOpAllowed(context, opName, appUid, pkgName);
        PermissionParams permissionParams = new PermissionParams(pkgName,
                permissionName, opName, isGrant, isApkOpAllow);
        permissionParams.setPermissionCode(permissionCode);
        return Optional.of(new MonitoredPermission(context, permissionParams, appUid));
    }

    static Optional<PermissionApp2> createHwPermissionApp(Context context,
                                                                 AppInfo appInfo,
                                                                 BigInteger permissionCode) {
        // The sensor app is built even when no monitored permission was created, with null passed
        // in, so this method always returns a present Optional.
        Optional<MonitoredPermission> monitoredPermissionOptional =
                createHwPermission(context, appInfo.getAppUid(), appInfo.getPkgName(),
                        permissionCode);
        SensorPermissionApp permissionApp = new SensorPermissionApp(context, appInfo.getPkgName(),
                UserHandleEx.getUserId(appInfo.getAppUid()), permissionCode,
                monitoredPermissionOptional.orElse(null));
        return Optional.of(permissionApp);
    }

    static Optional<PermissionApp2> createGroupPermissionApp(
            Context context, AppInfo appInfo, BigInteger permissionCode) {
        PermissionApp2 permissionApp;
        String permissionName = PermissionUtils.getPermissionNameMap().get(permissionCode);
        String groupName;
        UserHandle userHandle;
        AppPermissionGroup appPermissionGroup;
        Optional<PackageInfo> packageInfo = getPackageInfo(context, appInfo.getPkgName(),
                UserHandleEx.getUserId(appInfo.getAppUid()));
        // A package that requests no permissions cannot form a group, so it is logged and gives
        // empty.
        if (!packageInfo.isPresent() || packageInfo.get().requestedPermissions == null) {
            Logger2.logError(LOG_TAG,
                    "createPermissionApp, requested permission is null! pkg is " + appInfo
                            .getPkgName());
            return Optional.empty();
        }
        groupName = PermissionUtils.getPermissionGroups().get(permissionName);
        // A group name that the package manager does not know gives empty.
        Optional<PackageItemInfo> groupInfo = getGroupInfo(context, groupName);
        if (!groupInfo.isPresent()) {
            Logger2.logError(LOG_TAG, "loadPermissionAppList groupInfo is null!");
            return Optional.empty();
        }
        userHandle = UserHandle.getUserHandleForUid(appInfo.getAppUid());
        appPermissionGroup =
                AppPermissionGroup.create(context, packageInfo.get(), groupInfo.get(), userHandle);
        if (appPermissionGroup != null) {
            // Every class B and class C code is wrapped as a MediaStoragePermissionApp holding the
            // created group. This is the type that getFilePermissionLevel and
            // changePermissionLevel's default branch cast to.
            permissionApp = new MediaStoragePermissionApp(context, packageInfo.get().packageName,
                    UserHandleEx.getUserId(appInfo.getAppUid()), groupName, permissionCode,
                    appPermissionGroup);
            if (appInfo.isSupportOneTimePermission()) {
                permissionApp.enableOneTime();
            } else {
                permissionApp.disableOneTime();
            }
            return Optional.of(permissionApp);
        } else {
            Logger2.logError(LOG_TAG,
                    "createPermissionApp, AppPermissionGroup is null! pkg is " + appInfo
                            .getPkgName());
            return Optional.empty();
        }
    }

    static Optional<PermissionApp2> createPermissionApp(
            Context context, AppInfo appInfo, BigInteger permissionCode) {
        // A null AppInfo gives empty, so isShowPermWarn returns false for it.
        if (appInfo == null) {
            Logger2.logError(LOG_TAG, "createPermissionApp app info is null!");
            return Optional.empty();
        }

        // Class A is checked first, then B or C, then E, F or G. A code matching none of these
        // gives empty, and the warning check then returns false.
        if (PermissionGroups.isClassAType(permissionCode)) {
            return createRuntimePermissionApp(context, appInfo, permissionCode);
        } else if (PermissionGroups.isClassBType(permissionCode)
                || PermissionGroups.isClassCType(permissionCode)) {
            return createGroupPermissionApp(context, appInfo, permissionCode);
        } else if (PermissionGroups.isClassEType(permissionCode)
                || PermissionGroups.isClassFType(permissionCode)
                || PermissionGroups.isClassGType(permissionCode)) {
            return createHwPermissionApp(context, appInfo, permissionCode);
        }
        return Optional.empty();
    }

    /**
     * A package missing for this user gives false. Otherwise an AppInfo is built from its
     * application info with false passed in, and the AppInfo overload does the check.
     */
    static boolean isShowPermWarn(Context context, String pkgName, int userId,
                                         BigInteger permissionCode) {
        Optional<PackageInfo> packageInfo = getPackageInfo(context, pkgName, userId);
        if (!packageInfo.isPresent()) {
            return false;
        }
        return isShowPermWarn(context, new AppInfo(context, packageInfo.get().applicationInfo,
                false), permissionCode);
    }

    static boolean showComparePermLevel(int permissionLevel, int minPermissionLevel,
                                               BigInteger permissionCode) {
        // For fine-control codes, any minimum other than 5 returns false without comparing. For
        // example, a minimum of 2 with a current level of 3 gives no warning.
        if (PermissionGroups.isFineControl(permissionCode)) {
            if (minPermissionLevel != 5) {
                ProfileUtils.logKeyValue("showComparePermLevel minLevel:",
                        minPermissionLevel, LOG_TAG);
                return false;
            }
        }
        // The warning is shown only when the current level is strictly more dangerous than the
        // minimum, so equal dangerous levels give false.
        return MinPermissionInfo.getDangerousLevel(permissionLevel)
                > MinPermissionInfo.getDangerousLevel(minPermissionLevel);
    }
}
