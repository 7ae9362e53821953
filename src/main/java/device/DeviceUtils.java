package device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.context2.SystemUtils;

/**
 * What this device offers the privacy screens.
 */
public final class DeviceUtils {
    private static final String USER_PRIVACY_ACTIVITY =
            "com.hihonor.systemmanager.useragreement.UserPrivacyActivity";

    private DeviceUtils() {
    }

    /**
     * The service link opens the app's user-privacy screen; it is hidden when that screen
     * cannot be started here.
     */
    public static boolean shouldHideServiceLink() {
        Context context = SystemUtils.appContext;
        if (context == null) {
            return true;
        }
        Intent intent = new Intent().setComponent(
                new ComponentName(context.getPackageName(), USER_PRIVACY_ACTIVITY));
        return context.getPackageManager().resolveActivity(intent, 0) == null;
    }
}
