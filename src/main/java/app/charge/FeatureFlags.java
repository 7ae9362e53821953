package app.charge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import app.battery.PowerModeHelper;
import app.log.HwLog2;
import charge.ChargeStatusUtil;

/**
 * Device and power checks shared by the power screens, dialogs and receivers.
 */
public final class FeatureFlags {
    private static final String TAG = "FeatureFlags";

    /** Extra features of this build (the operator variants add their own check); off by default. */
    public static volatile boolean enabled = false;

    private FeatureFlags() {
    }

    /** Reads the power mode again, e.g. after the phone came back from lost mode. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        int mode = PowerModeHelper.refreshPowerMode(context);
        HwLog2.infoLog(TAG, "init, power mode: " + mode);
    }

    public static boolean isCharging(int status) {
        return ChargeStatusUtil.isCharging(status);
    }

    public static boolean isOwnerUser(Context context) {
        return UserHandle.myUserId() == 0;
    }

    public static boolean isInstalled(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Turns super power saving (mode 3) on. */
    public static void enableSuperPower(Context context) {
        if (context == null) {
            return;
        }
        HwLog2.infoLog(TAG, "enableSuperPower");
        PowerModeHelper.getInstance(context).setPowerMode(PowerModeHelper.MODE_SUPER_SAVE, context);
    }

    public static void enableSuperMode(Context context) {
        enableSuperPower(context);
    }
}
