package device;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

import app.context2.SystemUtils;
import app.feature2.ScreenUtilsKt;
import app.mdm.bravovia.MdmNetworkPolicyManager;

/**
 * The user and device facts the app branches on: which user is in front, whether this process
 * runs as the owner, whether a uid belongs to an installed app, whether the device is a tablet,
 * and the device mode: 0 for normal use, 1 for a retail demo unit (Settings.Global
 * device_demo_mode), which hides the user's own data such as the data plan.
 */
public final class DeviceModeUtils {
    private static final int USER_NULL = -10000;

    /** The normal device mode; any other value is a demo mode. */
    public static final int DEFAULT_MODE = 0;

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

    /** The device mode: 0 normal, 1 a retail demo unit. */
    public static int getDeviceMode() {
        return Settings.Global.getInt(SystemUtils.getAppContext().getContentResolver(), "device_demo_mode", DEFAULT_MODE);
    }

    public static int getCurrentMode() {
        return getDeviceMode();
    }

    public static int getDefaultMode() {
        return DEFAULT_MODE;
    }

    /** The app's shortcuts (one-key optimization, cleanup) are offered to the owner only. */
    public static boolean isSupported() {
        return isOwnerUser();
    }

    /** Phones show the status bar capsules; tablets don't. */
    public static boolean isSupportedDevice() {
        return !ScreenUtilsKt.isTablet();
    }

    /** Voice wakeup can run when a voice interaction service (the hotword host) is set. */
    public static boolean isVoiceWakeupAvailable() {
        return !TextUtils.isEmpty(Settings.Secure.getString(SystemUtils.getAppContext().getContentResolver(),
                "voice_interaction_service"));
    }

    /**
     * True once the enterprise super white list has been read from the device manager; an empty
     * list is the stand-in kept while the manager had none, so it is read again.
     */
    public static boolean isSuperWhiteListInitialized() {
        List<String> list = MdmNetworkPolicyManager.superWhiteList;
        return list != null && !list.isEmpty();
    }
}
