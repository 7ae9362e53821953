package device;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * The user and device facts the app branches on: which user is in front, whether this process
 * runs as the owner, whether a uid belongs to an installed app, whether the device is a tablet.
 */
public final class DeviceModeUtils {
    private static final int USER_NULL = -10000;

    private DeviceModeUtils() {
    }

    /** The user in the foreground. */
    public static int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }

    public static UserHandle getCurrentUserHandle() {
        return UserHandle.of(getCurrentUserId());
    }

    /** True when this process runs as the owner (user 0). */
    public static boolean isOwnerUser() {
        return UserHandle.getUserId(Process.myUid()) == 0;
    }

    /** True for a uid of an installed application (app id 10000..19999) in any user. */
    public static boolean isAppUid(int uid) {
        int appId = UserHandle.getAppId(uid);
        return appId >= Process.FIRST_APPLICATION_UID && appId <= Process.LAST_APPLICATION_UID;
    }

    /** True when the package broadcast concerns a user other than the one in front. */
    public static boolean isOtherUser(Intent intent) {
        int userId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, USER_NULL);
        if (userId == USER_NULL) {
            int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
            if (uid < 0) {
                return false;
            }
            userId = UserHandle.getUserId(uid);
        }
        return userId != getCurrentUserId();
    }
}
