/*
 * Builds and queries, for one package and one user, the dangerous permissions the package requests
 * from a single platform permission group. create matches requested permissions against the
 * group's members and wraps each match in a PermissionEntry with its grant bit, flags and app-op
 * state. It then links each entry whose groupName names another entry in the set as that entry's
 * child. Query methods read the resulting list, and grant and revoke methods walk it with an
 * optional name filter, delegating each change to the entry. Equality and hashing use only the
 * group name.
 */
package app.permission6;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backup.store.LocationUtils;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.state.PermissionEntry;
import app.permission.state.PermissionParams;
import app.permission.util.PermissionUtils;
import app.utils.CommonHelper;

import com.hihonor.android.os.UserHandleEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限组AppPermissionGroup：描述了 包+用户 对 同一权限组的信息   专属于一个APP
 */
public final class AppPermissionGroup {
    public final Context context;

    public final UserHandle user;

    public final PackageInfo packageInfo;

    public final String packageName;

    public final String groupName;

    /**
     * True when the package targets an API level above 22; set once in the constructor.
     */
    public final boolean supportsRuntimePermissions;

    /**
     * Set by create when a matched member has a background permission and the group is the
     * location group. It selects the location branches in isLocationAllowed and
     * hasRuntimeGrantedPermissions.
     */
    public boolean locationGroup;

    /**
     * Filled by create in ArrayMap index order, which follows key hashes rather than the order in
     * which permissions were requested.
     */
    public final ArrayList<PermissionEntry> permissions = new ArrayList<>(16);

    /**
     * Stores only identity fields; the permission list stays empty until create fills it.
     * packageName and groupName come from the group info, not from the package.
     */
    public AppPermissionGroup(Context context, PackageInfo packageInfo, PackageItemInfo groupInfo, UserHandle user) {
        this.context = context;
        this.user = user;
        PackageManager packageManager = context.getPackageManager();
        this.packageInfo = packageInfo;
        supportsRuntimePermissions = (packageInfo.applicationInfo.targetSdkVersion > 22);
        packageName = groupInfo.packageName;
        groupName = groupInfo.name;
    }

    /**
     * create AppPermissionGroup instance
     *
     * @param context 上下文
     * @param packageInfo 应用包信息
     * @param groupInfo 权限组信息
     * @param user 需要获取权限状态的用户
     * @return AppPermissionGroup 权限组信息
     */
    @Nullable
    public static AppPermissionGroup create(@NonNull Context context, @NonNull PackageInfo packageInfo, @NonNull PackageItemInfo groupInfo, UserHandle user) {
        // 获取权限组里面所有的权限
        List<PermissionInfo> groupPerms = getPermissionInfoList(context, groupInfo);
        // Null is also returned when the group info is not a PermissionGroupInfo or its lookup
        // fails, since getPermissionInfoList then yields null.
        if (groupPerms == null || groupPerms.isEmpty()) {
            Logger2.logError("AppPermissionGroup", "create permission info list is null!");
            return null;
        }

        // 拿到应用的包信息
        String[] requestPermissions = packageInfo.requestedPermissions;
        // A package that requests nothing yields no group.
        if (requestPermissions == null) {
            Logger2.logError("AppPermissionGroup", "create permission info list is null!");
            return null;
        }
        final int requestPermissionCount = requestPermissions.length;

        // 创建新的权限组
        AppPermissionGroup group = new AppPermissionGroup(context, packageInfo, groupInfo, user);

        ArrayMap<String, PermissionEntry> allPerMap = new ArrayMap<>(16);
        // Index i pairs each requested name with the same slot of requestedPermissionsFlags.
        for (int i = 0; i < requestPermissionCount; i++) {
            String requestPerm = packageInfo.requestedPermissions[i];
            if (requestPerm == null) {
                continue;
            }

            // The length check treats slots missing from a shorter flags array as not granted.
            final boolean granted = packageInfo.requestedPermissionsFlags.length > i && (packageInfo.requestedPermissionsFlags[i]
                & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
            PermissionInfo permInfo = null;
            // Linear search by name. A requested permission outside this group leaves permInfo
            // null and is skipped below.
            for (PermissionInfo groupPerm : groupPerms) {
                if (requestPerm.equals(groupPerm.name)) {
                    permInfo = groupPerm;
                    break;
                }
            }

            // 只处理危险（运行时）权限
            if ((permInfo == null) || (permInfo.getProtection() != PermissionInfo.PROTECTION_DANGEROUS)
                || (packageInfo.applicationInfo.targetSdkVersion <= Build.VERSION_CODES.LOLLIPOP_MR1 && !"android".equals(groupInfo.packageName))) {
                // Also skipped are all members when the app targets API 22 or lower, unless the
                // group itself is declared by the android package.
                continue;
            }

            // checkOp first holds the background permission name, used only to set locationGroup;
            // it is then replaced by the app-op name.
            String checkOp = PermissionUtils.getBackgroundPermission(permInfo);
            if (checkOp != null && "android.permission-group.LOCATION".equals(group.groupName)) {
                group.locationGroup = true;
            }
            String opName = null;
            // App-op names are resolved only for permissions declared by the android package.
            // Other entries keep a null opName, and their op check below is skipped, leaving
            // opAllowed false.
            if ("android".equals(permInfo.packageName)) {
                opName = AppOpsManager.permissionToOp(permInfo.name);
            }

            if ("android".equals(permInfo.packageName)) {
                checkOp = AppOpsManager.permissionToOp(permInfo.name);
            } else {
                checkOp = null;
            }
            AppOpsManager mAppOpsManager = context.getSystemService(AppOpsManager.class);

            boolean opAllowed = false;
            if (mAppOpsManager != null && !TextUtils.isEmpty(checkOp)) {
                // The raw mode is read for the app's own uid and package name.
                int mode = PermissionUtils.unsafeCheckOpRawCompat(mAppOpsManager, checkOp, packageInfo.applicationInfo.uid, packageInfo.packageName);

                // 除MODE_ALLOWED外，兼容模式值也视为允许
                int compatMode = PermissionUtils.getForegroundOpsMode();
                // A missing AppOpsManager or an empty op name leaves opAllowed false without any
                // query.
                opAllowed = (mode == AppOpsManager.MODE_ALLOWED) || (mode == compatMode);
            }

            // Flags are read for this group's user, while the op check above uses the package's
            // uid.
            int flags = PermissionUtils.getPermissionFlagsOrDefault(context, requestPerm, packageInfo.packageName, user);

            // 权限授予状态封装成PermissionParams
            PermissionParams params = new PermissionParams(requestPerm, permInfo, packageInfo);
            params.permissionFlags = flags;
            params.opName = opName;
            params.opAllowed = opAllowed;
            params.granted = granted;

            PermissionEntry entry = new PermissionEntry(context, params);
            // Keyed by permission name, so a name requested twice keeps only the last entry.
            allPerMap.put(entry.permissionName, entry);
        }

        // Linking has to run after every entry exists, because a child's parent is looked up in
        // this same map.
        linkForegroundAndBackGroundPermissions(context, allPerMap, packageInfo);
        final int allPerCount = allPerMap.size();
        // Entries are copied in ArrayMap index order, not request order.
        for (int i = 0; i < allPerCount; i++) {
            PermissionEntry entry = allPerMap.valueAt(i);
            group.permissions.add(entry);
        }
        return group;
    }

    /**
     * Query and return a list of permissions belong to this group
     */
    private static List<PermissionInfo> getPermissionInfoList(Context context, PackageItemInfo info) {
        // Returns null for a null context, for any info that is not a PermissionGroupInfo, and
        // when the package manager does not know the group name.
        if (context == null) {
            Logger2.logError("AppPermissionGroup", "getPermissionInfoList param is invalid!");
        } else if (info instanceof PermissionGroupInfo) {
            try {
                return PermissionUtils.getPermissionsOfGroup(context.getPackageManager(), info.name);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("AppPermissionGroup", LogUtil.newBuilder("create AppPermissionGroup query permissions ").append(info.name).toString());
            }
        }
        return null;
    }

    /**
     * Makes each entry whose groupName matches the key of another entry in the map a child of that
     * entry, and points the child's parentEntry back to it. A parent can collect several children;
     * its list is created on first use. Entries with a null groupName or no matching key stay
     * unlinked.
     */
    private static void linkForegroundAndBackGroundPermissions(Context context, ArrayMap<String, PermissionEntry> foreGroundMap, PackageInfo packageInfo) {
        if (foreGroundMap.isEmpty()) {
            Logger2.logError("AppPermissionGroup", "linkForegroundAndBackGroundPermissions permission map is empty!");
            return;
        }

        PermissionEntry entry;
        PermissionEntry parentEntry;
        final int count = foreGroundMap.size();
        String backgroundPermission;
        AppOpsManager mAppOpsManager;
        for (int i = 0; i < count; i++) {
            entry = foreGroundMap.valueAt(i);
            backgroundPermission = entry.groupName;
            if (backgroundPermission == null) {
                continue;
            }

            parentEntry = foreGroundMap.get(backgroundPermission);
            if (parentEntry == null) {
                Logger2.logError("AppPermissionGroup", "linkForegroundAndBackGroundPermissions background permission is null!");
                continue;
            }

            if (parentEntry.children == null) {
                parentEntry.children = new ArrayList<>(2);
            }
            parentEntry.children.add(entry);
            entry.parentEntry = parentEntry;

            // 前台权限的AppOp为允许时，标记后台权限的AppOp为允许
            mAppOpsManager = context.getSystemService(AppOpsManager.class);
            // A parent's opAllowed is only ever raised to true here. Example: children whose modes
            // are MODE_ALLOWED and MODE_IGNORED still leave the parent true.
            if (mAppOpsManager != null
                && PermissionUtils.unsafeCheckOpRawCompat(mAppOpsManager, entry.opName, packageInfo.applicationInfo.uid, packageInfo.packageName)
                == AppOpsManager.MODE_ALLOWED) {
                parentEntry.opAllowed = true;
            }
        }
    }

    /**
     * 查询该group中只有前台权限的授予
     */
    public boolean areOnlyForegroundPermissionGranted() {
        // An empty group counts as false.
        if (permissions.isEmpty()) {
            Logger2.logError("AppPermissionGroup", "areOnlyForeGroundPermissionGranted");
            return false;
        }

        boolean hasForegroundGranted = false;
        boolean hasBackGroundGranted = false;

        final int permissionCount = permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            PermissionEntry permission = permissions.get(i);

            // Entries with children set hasForegroundGranted, and childless entries set
            // hasBackGroundGranted. Example: one granted childless entry, with every entry that
            // has children ungranted, returns true. Ask-each-time childless entries are ignored.
            if (permission.hasChildren()) {
                if (permission.isEffectivelyGranted()) {
                    hasForegroundGranted = true;
                }
            } else {
                if (!permission.isAskEachTime() && permission.isEffectivelyGranted()) {
                    hasBackGroundGranted = true;
                }
            }
        }

        return hasBackGroundGranted && !hasForegroundGranted;
    }

    /**
     * Location in the foreground: a location group with an entry (one without a background
     * child) that is granted and not ask-each-time.
     */
    public boolean isLocationAllowed() {
        // Non-location groups return false without checking any entry.
        if (!locationGroup) {
            return false;
        }
        for (PermissionEntry permission : permissions) {
            if (!permission.hasChildren() && permission.isEffectivelyGranted() && !permission.isAskEachTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回该组运行时授权权限信息
     *
     * @param filterPermissions Which permissions to check.  Null means all
     * @return 如果有运行时权限，则返回true
     */
    public boolean hasRuntimeGrantedPermissions(String[] filterPermissions) {
        // When LocationUtils reports a provider for this group and package, the result is only
        // whether device location is on; filterPermissions is ignored, and a missing
        // LocationManager gives false.
        if (LocationUtils.isLocationProviderEnabled(context, groupName, packageInfo.packageName)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager == null ? false : locationManager.isLocationEnabled();
        } else if (locationGroup) {
            // 此代码用于识别AppPermissionGroup.locationGroup为true的情况，
            // 对于此情况判断条件为:应用同时拥有前后台权限
            if (permissions.isEmpty()) {
                return false;
            }

            boolean activity = false;
            boolean background = false;
            final int permissionCount = permissions.size();
            for (int i = 0; i < permissionCount; i++) {
                PermissionEntry permission = permissions.get(i);
                if (filterPermissions != null && !CommonHelper.containsItem(filterPermissions, permission.permissionName)) {
                    continue;
                }

                // Both kinds must be granted and not ask-each-time. Example: a filter naming only
                // childless entries can never set background, so the result is false.
                if (permission.hasChildren()) {
                    if (permission.isEffectivelyGranted() && !permission.isAskEachTime()) {
                        background = true;
                    }
                } else {
                    if (permission.isEffectivelyGranted() && !permission.isAskEachTime()) {
                        activity = true;
                    }
                }
            }
            return activity && background;
        } else {
            // 返回此组中是否至少有一个请求的权限被授予
            final int permissionCount = permissions.size();
            for (int i = 0; i < permissionCount; i++) {
                PermissionEntry permission = permissions.get(i);
                if (filterPermissions != null && !CommonHelper.containsItem(filterPermissions, permission.permissionName)) {
                    continue;
                }
                if (permission.isEffectivelyGranted() && !permission.isAskEachTime()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 撤销组内的运行时权限
     *
     * @param preserveFlags 传给每个权限的撤销操作
     * @param ignoreSystemPackage 传给每个权限的撤销操作
     * @param filterPermissions 要撤消的权限。 如果为null，则应用于组中的所有权限。
     * @param targetUserId        user ID
     */
    public void revokeRuntimePermissions(boolean preserveFlags, boolean ignoreSystemPackage, String[] filterPermissions, int targetUserId) {
        // Each matching entry gets the same preserveFlags and ignoreSystemPackage values, whatever
        // its current state; the log line is written once, after all entries.
        final int permissionCount = permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            PermissionEntry permission = permissions.get(i);
            if (filterPermissions != null && !CommonHelper.containsItem(filterPermissions, permission.permissionName)) {
                continue;
            }
            permission.revokeRuntimePermission(targetUserId, preserveFlags, ignoreSystemPackage);            
        }
        Logger2.logInfo("AppPermissionGroup", "revokeRuntimePermissions after is " + this);
    }

    /**
     * Revoke runtime permissions or set them as one-time.
     *
     * @param filterPermissions Which permissions to revoke.  Null means all
     * @param targetUserId user ID
     */
    public void revokeRuntimePermissionsAndSetOneTime(String[] filterPermissions, int targetUserId) {
        // Entries with children are only revoked. A childless entry is marked one-time only when
        // its revoke call returns true, and updatePermissionFlags runs after both one-time
        // setters.
        for (PermissionEntry permission : permissions) {
            if (filterPermissions != null && !CommonHelper.containsItem(filterPermissions, permission.permissionName)) {
                continue;
            }

            // 检查并撤销权限并设置oneTime
            if (permission.hasChildren()) {
                permission.revokeRuntimePermission(targetUserId, false, false);
            } else {
                if (permission.revokeRuntimePermission(targetUserId, false, false)) {
                    permission.setOneTimeFlag(true);
                    permission.setOneTimeGranted(false);
                    permission.updatePermissionFlags(targetUserId);
                }
            }
        }
        Logger2.logInfo("AppPermissionGroup", "revokeRuntimePermissions and set one-time after is " + this);
    }

    /**
     * 授予当前组下的所有权限
     *
     * @param filterPermissions Which permissions to grant.  Null means all
     * @param userId        user ID
     */
    public void grantRuntimePermissions(String[] filterPermissions, int userId) {
        final int permissionCount = this.permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            PermissionEntry permission = this.permissions.get(i);
            if (filterPermissions != null && !CommonHelper.containsItem(filterPermissions, permission.permissionName)) {
                continue;
            }

            // setCanOptionUserSet runs before the grant for every matching entry, whether or not
            // the entry has children.
            permission.setCanOptionUserSet(userId);
            permission.grantRuntimePermission(userId);
        }
        Logger2.logInfo("AppPermissionGroup", "grantRuntimePermissions after is " + this);
    }

    /**
     * grantForegroundRuntimePermissions：      授予所有允许选择的前台权限 ，其他的给禁止
     *
     * @param filterPermissions 限定范围内的筛选允许用户设置的权限组
     */
    public void grantForegroundRuntimePermissions(String[] filterPermissions) {
        final int permissionCount = this.permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            PermissionEntry permission = this.permissions.get(i);
            if (filterPermissions != null && !CommonHelper.containsItem(filterPermissions, permission.permissionName)) {
                continue;
            }

            // The user comes from this group's UserHandle rather than a parameter. Entries with
            // children are revoked after setCanOptionUserSet; childless entries are granted.
            if (permission.hasChildren()) {
                permission.setCanOptionUserSet(UserHandleEx.getIdentifier(user));
                permission.revokePermission(UserHandleEx.getIdentifier(user));
            } else {
                permission.grantPermission(UserHandleEx.getIdentifier(user));
            }
        }
        Logger2.logInfo("AppPermissionGroup", "grantForegroundRuntimePermissions after is " + this);

    }

    /**
     * 检查当前包的权限组下是否包含特定权限
     *
     * @param permission 权限
     * @return boolean
     */
    public boolean hasPermission(String permission) {
        // Null or empty names return false; otherwise the name must match an entry name exactly,
        // including case.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        final int permissionCount = permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            if (permission.equals(permissions.get(i).permissionName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判定组内是否有权限已关联到其后台权限
     *
     * @return boolean
     */
    public boolean hasLinkedPermissions() {
        final int permissionCount = permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            // parentEntry is set by the linking step in create, so true means at least one entry
            // was attached as a child.
            if (permissions.get(i).parentEntry != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a permission of the group is fixed by the system (FLAG_PERMISSION_SYSTEM_FIXED),
     * so that the user can't change it
     *
     * @return true if such a permission exists
     */
    public boolean hasForegroundPermissions() {
        // Stops at the first match; an empty group returns false.
        final int permissionCount = permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            if (permissions.get(i).isSystemFixed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the system restricts a permission of this group for the app (flag 16384).
     */
    public boolean isRestrictedGroup() {
        for (PermissionEntry entry : permissions) {
            // Tests a single bit of each entry's permissionFlags; an empty group returns false.
            if ((entry.permissionFlags & 16384) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询组内是否有权限满足isPolicyFixed()
     *
     * @return 如果有，return true， 否则return false
     */
    public boolean hasUserSetPermissions() {
        final int permissionCount = permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            if (permissions.get(i).isPolicyFixed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 基于权限组名计算哈希值
     *
     * @return hash value
     */
    @Override
    public int hashCode() {
        // Only the group name is hashed, consistent with equals; a null name hashes to 0.
        return (this.groupName != null) ? this.groupName.hashCode() : 0;
    }

    /**
     * 判断两个权限组的相等性
     *
     * @param obj obj
     * @return true if equal, else false
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Package, user and permissions are not compared, so same-named groups from different apps
        // are equal; two null names are also equal.
        if (obj instanceof AppPermissionGroup) {
            AppPermissionGroup other = (AppPermissionGroup) obj;
            if (groupName == null) {
                return other.groupName == null;
            } else {
                return groupName.equals(other.groupName);
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(16);
        builder.append(AppPermissionGroup.class.getSimpleName());
        builder.append(" package name ");
        builder.append(packageInfo.packageName);
        builder.append(" group name ");
        builder.append(groupName);

        final int permCount = permissions.size();
        for (int i = 0; i < permCount; i++) {
            PermissionEntry entry = permissions.get(i);
            // Each entry is tagged with its list index and followed by the platform line
            // separator, so the text spans several lines.
            builder.append(" Permission ").append(i).append("{ ").append(entry.toString()).append("}").append(System.lineSeparator());
        }
        return builder.toString();
    }

    /**
     * 获取该权限组包含的权限列表
     *
     * @return 权限列表
     */
    public ArrayList getPermissions() {
        // Returns the live list as a raw ArrayList, so changes made through it change this group.
        return permissions;
    }
}
