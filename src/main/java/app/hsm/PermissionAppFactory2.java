/*
 * Builds a MediaStoragePermissionApp for each AppInfo in the permission group given at
 * construction. createPermissionApp walks a chain of lookups: the package info with its requested
 * list, the group's PermissionGroupInfo, then an AppPermissionGroup. At the first link that fails
 * it returns null and logs one message. Storage-group apps targeting API 33 or higher, and groups
 * that are user-set or have foreground permissions, also yield null, but without a log line.
 */
package app.hsm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.UserHandle;

import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission6.AppPermissionGroup;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;

import java.math.BigInteger;

public final class PermissionAppFactory2 extends PermissionApps {
    public final String groupName;

    public PermissionAppFactory2(Context context, String groupName, BigInteger flags) {
        super(context, groupName, flags);
        this.groupName = groupName;
    }

    @Override
    public final PermissionApp2 createPermissionApp(AppInfo appInfo) {
        // Holds the error text for the single log call at the end; success paths and deliberate
        // skips return before reaching it.
        String message;
        if (appInfo == null) {
            message = "createPermissionApp app info is null!";
        } else {
            String pkgName = appInfo.getPkgName();
            // The user id is derived from the app's uid, so each copy of a package is looked up
            // under the user its uid belongs to.
            PackageInfo packageInfo = getPackageInfo(UserHandleEx.getUserId(appInfo.getAppUid()), pkgName);
            if (packageInfo != null && packageInfo.requestedPermissions != null) {
                PermissionGroupInfo groupInfo = getPermissionGroupInfo(this.groupName);
                if (groupInfo != null) {
                    // Storage group apps targeting API 33 or higher are not listed here
                    if (!"android.permission-group.STORAGE".equals(this.groupName) || appInfo.getTargetVersion() < 33) {
                        // Other groups pass whatever their target. Example: for STORAGE, a target
                        // of 32 reaches this call, while a target of 33 returns null without a
                        // log.
                        AppPermissionGroup group = AppPermissionGroup.create(this.context, packageInfo, groupInfo, UserHandle.getUserHandleForUid(appInfo.getAppUid()));
                        if (group != null) {
                            // Groups already set by the user or holding foreground permissions are
                            // left out, returning null without a log.
                            if (group.hasUserSetPermissions() || group.hasForegroundPermissions()) {
                                return null;
                            }
                            // The uid field from PermissionApps goes in the permission-code
                            // position, which becomes the new app's flags.
                            MediaStoragePermissionApp mediaStoragePermissionApp = new MediaStoragePermissionApp(this.context, packageInfo.packageName, UserHandleEx.getUserId(appInfo.getAppUid()), this.groupName, this.uid, group);
                            if (appInfo.isSupportOneTimePermission()) {
                                mediaStoragePermissionApp.enableOneTime();
                            } else {
                                mediaStoragePermissionApp.disableOneTime();
                            }
                            return mediaStoragePermissionApp;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("createPermissionApp, AppPermissionGroup is null! pkg is ");
                        sb.append(appInfo.getPkgName());
                        message = sb.toString();
                    } else {
                        return null;
                    }
                } else {
                    message = "loadPermissionAppList groupInfo is null!";
                }
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("createPermissionApp, requested permission is null! pkg is ");
                sb.append(appInfo.getPkgName());
                message = sb.toString();
            }
        }
        Logger2.logError("GroupPermissionApps", message);
        return null;
    }

    /**
     * Returns null, after logging, when the package manager does not know the group name.
     */
    public final PermissionGroupInfo getPermissionGroupInfo(String groupName) {
        try {
            return this.context.getPackageManager().getPermissionGroupInfo(groupName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError("GroupPermissionApps", "getGroupInfo NameNotFoundException groupName " + groupName);
            return null;
        }
    }
}
