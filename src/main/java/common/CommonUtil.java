package common;

import android.os.UserHandle;

/**
 * Small checks shared by the power settings.
 */
public final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * The power settings are kept in the app's preferences only for the owner user: the other
     * users read the owner's choices.
     */
    public static boolean shouldSavePowerSettings() {
        return UserHandle.myUserId() == 0;
    }
}
