/*
 * Loads, at construction, one AppPermissionGroup for each permission group a package requests
 * permissions from. Each group is keyed by its group name and built for the user that owns the
 * package's uid. getGroup then looks groups up by that name and returns null for any group that
 * was not loaded.
 */
package app.permission6;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import app.check.ProfileUtils;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.util.PermissionUtils;

/**
 * AppPermissions：专属用户 包名相关  app维度的级别
 */
public final class AppPermissions {
    public final ArrayMap<String, AppPermissionGroup> groups = new ArrayMap<>(16);
    public final Context context;
    public PackageInfo packageInfo;

    /**
     * Constructor.
     *
     * @param context context
     * @param packageInfo package info to load permission groups
     */
    public AppPermissions(@NonNull Context context, @NonNull PackageInfo packageInfo) {
        this.context = context;
        this.packageInfo = packageInfo;
        // 在这个地方调用 获取到 group数据
        loadPermissionGroups();
    }

    public AppPermissionGroup getGroup(String groupName) {
        return groups.get(groupName);
    }

    /**
     * 加载不同权限组的信息与状态
     */
    private void loadPermissionGroups() {
        // A package with no requested permissions leaves the map empty.
        if (packageInfo.requestedPermissions == null) {
            Logger2.logError("AppPermissions", "loadPermissionGroups mPackageInfo or requestedPermissions is null!");
            return;
        }
        groups.clear();
        PermissionGroupInfo groupInfo;
        for (String permId : packageInfo.requestedPermissions) {
            if (TextUtils.isEmpty(permId)) {
                continue;
            }

            // 拿到各个权限所在的权限组
            String groupName = PermissionUtils.getPermissionGroup(permId);
            // Only the first permission of each group triggers creation. If that creation returned
            // null, nothing was stored, so a later permission of the same group tries create
            // again.
            if (TextUtils.isEmpty(groupName) || groups.get(groupName) != null) {
                continue;
            }
            try {
                PackageManager mPackageManager = context.getPackageManager();
                // A missing PackageManager or an unknown group name leaves groupInfo null; create
                // then returns null, and no group is stored.
                groupInfo = (mPackageManager != null) ? mPackageManager.getPermissionGroupInfo(groupName, 0) : null;
            } catch (PackageManager.NameNotFoundException ignore) {
                ProfileUtils.logPair("getGroupInfo NameNotFoundException groupName ", groupName, "AppPermissions");
                groupInfo = null;
            }
            // 当前应用的用户信息
            UserHandle user = UserHandle.getUserHandleForUid(packageInfo.applicationInfo.uid);
            // The user is derived from the app's uid, so create reads permission flags for the
            // user that owns the package.
            AppPermissionGroup group = AppPermissionGroup.create(context, packageInfo, groupInfo, user);
            if (group == null) {
                Logger2.logInfo("AppPermissions",
                    LogUtil.newBuilder("loadPermissionGroups group is null for pkg ").append(packageInfo.packageName).append(" permission name ").append(permId).toString());
            } else {
                groups.put(groupName, group);
            }
        }
        Logger2.logInfo("AppPermissions",  LogUtil.newBuilder("loadPermissionGroups pkg = ").append(packageInfo.packageName).append(" count = ").append(groups.size()).toString());
    }
}
