/*
 * Static helpers for Android multi-user checks: finding the clone profile of the current user,
 * testing whether a package or uid belongs to that profile, and reading the current process's
 * user. Clone-related methods signal absence with -1 or false. The id from getCloneUserId is what
 * hasCloneAppByPkgName and getCloneAppUid expect as cloneUserId. Lookups go through the
 * UserManagerEx and PackageManagerEx wrappers, and failures are logged rather than thrown.
 */
package app.user2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;

import java.util.List;

/**
 * UserHandle utils
 */
public final class UserHandleUtils {
    /**
     * -2 is Android's id for the current user, so this handle follows whichever user is in the
     * foreground.
     */
    public static final UserHandle currentUserHandle = UserHandleEx.getUserHandle(-2);
    /** All users (-1), for broadcasts that every user receives. */
    public static final UserHandle userAllHandle = UserHandleEx.getUserHandle(-1);

    public static boolean hasCloneAppByPkgName(Context context, int cloneUserId, String pkg) {
        // -1 is what getCloneUserId returns when there is no clone profile, so that case is
        // rejected before any package lookup.
        if (context == null || TextUtils.isEmpty(pkg) || cloneUserId == -1) {
            HwLog2.errorLog("UserHandleUtils", "checkHaveCloneAppByPkgName params is empty or null!");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // A null ApplicationInfo also counts as the package being absent for that user.
            return PackageManagerEx.getApplicationInfoAsUser(packageManager, pkg, 0, cloneUserId) != null
                    ? true : false;
        } catch (NameNotFoundException e) {
            HwLog2.errorLog("UserHandleUtils", "get ApplicationInfo error, name not found. pkgName = "
                    + pkg + ",cloneUserId =" + cloneUserId);
            return false;
        }
    }

    public static int getOwnerUserId() {
        return UserHandleEx.getIdentifier(UserHandleEx.OWNER);
    }

    public static int getCloneUserId(@NonNull Context context) {
        // Although the parameter is marked @NonNull, a null context is still handled and gives -1.
        if (context == null) {
            return -1;
        }
        int cloneUserId = -1;
        Object service = context.getSystemService(Context.USER_SERVICE);
        if (service instanceof UserManager) {
            // Profiles of the calling process's user are searched, and every entry is visited, so
            // if several are clone profiles the last one wins. With no profiles, or no
            // UserManager, the result stays -1.
            List<UserInfoEx> users = UserManagerEx.getProfiles((UserManager) service,
                    UserHandleEx.myUserId());
            if (users != null && !users.isEmpty()) {
                for (int i = 0; i < users.size(); i++) {
                    UserInfoEx user = users.get(i);
                    int userId = UserManagerEx.getUserInfoId(user);
                    if (user.isClonedProfile()) {
                        cloneUserId = userId;
                    }
                }
            }
        }
        return cloneUserId;
    }

    /**
     * Takes a uid: it goes through UserHandleEx.getUserId before the lookup, the same call
     * isSystemUser applies to a uid. A uid of -1 returns false without a lookup.
     */
    public static boolean isCloneUser(int uid) {
        if (uid == -1) {
            return false;
        }
        // The application context from SystemUtils is used, so callers need not pass a Context.
        Context context = SystemUtils.getAppContext();
        Object service = context.getSystemService(Context.USER_SERVICE);
        if (service instanceof UserManager) {
            UserManager userManager = (UserManager) service;
            UserInfoEx curUser = UserManagerEx.getUserInfoEx(userManager,
                    UserHandleEx.getUserId(uid));
            if (curUser != null) {
                return curUser.isClonedProfile();
            }
        }
        return false;
    }

    public static boolean isSystemUser() {
        // The user id is derived from the process's own uid, and user 0 is the system user.
        // Example: uid 1010123 maps to user 10, so this returns false.
        int currentUserId = UserHandleEx.getUserId(Process.myUid());
        return currentUserId == 0;
    }

    public static boolean isNotSystemUser() {
        return !isSystemUser();
    }

    /**
     * 根据包名，获得uid
     */
    public static int getCloneAppUid(Context context, int cloneUserId, String pkg) {
        // -1 is returned for a null context, an empty pkg, a package missing under cloneUserId, or
        // a null ApplicationInfo. Unlike hasCloneAppByPkgName, a cloneUserId of -1 is not screened
        // before the lookup.
        int uid = -1;
        if (context == null || TextUtils.isEmpty(pkg)) {
            return uid;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = PackageManagerEx.getApplicationInfoAsUser(packageManager,
                    pkg, 0, cloneUserId);
            if (applicationInfo != null) {
                uid = applicationInfo.uid;
            }
        } catch (NameNotFoundException e) {
            HwLog2.errorLog("UserHandleUtils", "get ApplicationInfo error, name not found");
        }
        return uid;
    }
}
