package applock;

import app.user2.UserHandleUtils;

/**
 * Where the app-lock screen takes the locked app's name from. This process's PackageManager knows
 * the apps of its own user; outside the system user the names come from the app-info cache instead.
 */
public final class AppLabelPolicy {
    private AppLabelPolicy() {
    }

    public static boolean isLabelCacheRequired() {
        return UserHandleUtils.isNotSystemUser();
    }
}
