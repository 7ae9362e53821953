/*
 * Looks up the app's requested permissions and the group's member permissions, then returns true
 * at the first requested member that passes the flag or whitelist check; otherwise false.
 */
package app.visibility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.UserHandle;

import app.log2.Logger2;
import app.permission.util.PermissionUtils;

import com.hihonor.android.content.pm.PackageManagerEx;

import java.util.List;
import java.util.Set;

/**
 * Whether a permission group with restricted permissions is shown for an app: it is, while the app
 * requests a permission of the group that the system does not restrict (flag 16384 unset) or has
 * whitelisted for it.
 */
public final class GroupVisibility {
    private static final String TAG = "GroupVisibility";

    private GroupVisibility() {
    }

    public static boolean isGroupVisible(Context context, String groupName, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // With no requested permissions nothing can match, and without application info there
            // is no uid to build the user handle from.
            if (info.requestedPermissions == null || info.applicationInfo == null) {
                return false;
            }
            List<PermissionInfo> groupPerms = PermissionUtils.getPermissionsOfGroup(pm, groupName);
            Set<String> whitelisted = PermissionUtils.getWhitelistedRestrictedPermissions(context, packageName);
            // Permission flags are read per user, so the handle is derived from the app's uid.
            UserHandle user = UserHandle.getUserHandleForUid(info.applicationInfo.uid);
            for (String requested : info.requestedPermissions) {
                for (PermissionInfo groupPerm : groupPerms) {
                    // Example: a requested group member with the 16384 bit set still counts if the
                    // whitelist holds its name.
                    if (groupPerm.name.equals(requested)
                            && ((PackageManagerEx.getPermissionFlags(pm, requested, packageName, user) & 16384) == 0
                                    || whitelisted.contains(requested))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package lands here; only the group name is logged and the method returns
            // false.
            Logger2.logError(TAG, "isGroupVisible package or group not found: " + groupName);
        }
        return false;
    }
}
