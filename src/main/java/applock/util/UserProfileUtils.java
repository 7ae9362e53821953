package applock.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;

import appinfo.AppInfoHelper;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import app.helper.LogUtil;
import app.user2.UserHandleUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides utils to judge the properties of a user profile.
 *
 */

public final class UserProfileUtils {
    private static final String TAG = "UserProfileUtils";

    /**
     * 0代表主用户; 1代表克隆空间; 2代表工作空间(managed profile);
     */
    public static final int[] supportedUserIds = {
            0,
            1,
            2
    };

    /**
     * copy support userids.
     * @return support userids.
     */
    public static final int[] copySupportedUserIds() {
        // Returns a copy, so callers can change it without touching the shared array.
        return supportedUserIds.clone();
    }

    /**
     * get support user ids.
     * @return hashset of userids.
     */
    public static HashSet getSupportedUserIdSet(Context context) {
        HashSet userIds = new HashSet();
        if (context == null) {
            AppLockLogger.logError(TAG, "getSupportedUserIds context is null");
            return userIds;
        }
        // Owner id 0 is included only when running as the system user.
        if (UserHandleUtils.isSystemUser()) {
            userIds.add(0);
        }
        UserManager userMgr = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userMgr == null) {
            AppLockLogger.logError(TAG, "UserManager is null, so return 0");
            return userIds;
        }
        // Profiles are scanned only when there is more than one. At most one managed and one
        // cloned profile are taken, the first found of each.
        if (userMgr.getUserProfiles().size() > 1) {
            List<UserHandle> profiles = userMgr.getUserProfiles();
            int size = profiles.size();
            AppLockLogger.logInfo(TAG, "getSupportedUserIds size:" + size);
            boolean isAfwAdded = false;
            boolean  isCloneFlagAdded = false;
            for (int i = 0; i < size; i++) {
                UserHandle profile = profiles.get(i);
                int id = UserHandleEx.getIdentifier(profile);
                UserInfoEx user = UserManagerEx.getUserInfoEx(userMgr, id);
                if (user.isManagedProfile() && !isAfwAdded) {
                    AppLockLogger.logInfo(TAG, "getSupportedUserIds isAfwAdded:" + isAfwAdded);
                    userIds.add(id);
                    isAfwAdded = true;
                } else if (user.isClonedProfile()  && !isCloneFlagAdded) {
                    AppLockLogger.logInfo(TAG, "getSupportedUserIds isCloneFlagAdded:" + isCloneFlagAdded);
                    userIds.add(id);
                    isCloneFlagAdded = true;
                }
            }
        }
        return userIds;
    }

    /**
     * Gets the user id for the given user type.
     * @param userType user type: 0 owner, 1 clone profile, 2 managed profile
     * @return userId, or -1000 when none is found
     */
    public static int getUserIdForType(int userType, Context context) {
        // -1000 means no user. Types outside 0 to 2 get it at once.
        boolean isUserTypeValid = userType >= 0 && userType <= 2;
        if (context == null || !isUserTypeValid) {
            AppLockLogger.logInfo(TAG, LogUtil.newBuilder("getUserId isUserTypeValid = ").append(isUserTypeValid).toString());
            return -1000;
        }

        // The set holds at most one id per type, so iteration order does not change the result.
        // Type 0 is found only when the owner is in the set.
        Set userIdSet = getSupportedUserIdSet(context);
        for (Object item : userIdSet) {
            int id = (Integer)item;
            if (getUserType(id, context) == userType) {
                return id;
            }
        }

        return -1000;
    }

    /**
     * get user type.
     * @param userId user id
     * @return user type: 0 owner, 1 clone profile, 2 managed profile, -1 otherwise
     */
    public static int getUserType(int userId, Context context) {
        if (context == null) {
            AppLockLogger.logError(TAG, "getUserType context == null");
            return -1;
        }
        // The owner is recognised before UserManager is asked, so it resolves even without that
        // service.
        if (userId == UserHandleUtils.getOwnerUserId()) {
            return 0;
        }
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (um == null) {
            AppLockLogger.logError(TAG, "getUserType userManager == null");
            return -1;
        }
        UserInfoEx user = UserManagerEx.getUserInfoEx(um, userId);
        if (user == null) {
            AppLockLogger.logError(TAG, "getUserType user == null");
            return -1;
        }
        if (user.isManagedProfile()) {
            return 2;
        }
        if (user.isClonedProfile()) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns true if the app is installed for the given user profile.
     *
     * @param userId The user identifier.
     * @param pm The package manager
     * @param pkgName The name of the package about validation
     */
    public static boolean isApkInstalled(
            int userId, PackageManager pm, String pkgName) {
        if (pm == null) {
            return false;
        }

        // User 0 is answered by AppInfoHelper; other users are queried through the package manager
        // for that user. A missing package gives false.
        if (userId == 0) {
            return AppInfoHelper.getInstance().isInstalled(786432, pkgName);
        } else {
            try {
                PackageInfo packageInfo = PackageManagerEx.getPackageInfoAsUser(
                        pm, pkgName, 786432,
                        userId);
                if (packageInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                AppLockLogger.logError(TAG, "isApkInstalled pkg not installed.");
            }
        }
        return false;
    }

    /**
     * check whether user is invalid.
     * @return boolean
     */
    public static boolean isInvalidUser(int userId, Context context) {
        // Invalid means negative, or neither the owner, a managed profile nor a cloned profile.
        return userId < 0 || getUserType(userId, context) == -1;
    }

    /**
     * is current user owner or not.
     * @return boolean
     */
    public static boolean isCurrentUserOwner() {
        // Compares the foreground user with 0.
        int userId = ActivityManagerEx.getCurrentUser();
        return userId == 0;
    }

    /**
     * get permited activities.
     * @return activities
     */
    public static List queryActivitiesForUser(PackageManager pm, Intent intent, int userId) {
        // Uses the same flags as isApkInstalled.
        return PackageManagerEx.queryIntentActivitiesAsUser(
                pm,
                intent,
                786432,
                userId);
    }
}
