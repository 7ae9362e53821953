package whitelist;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.RemoteException;

import com.hihonor.android.systemmanager.power.HwDeviceIdleController;

import app.log.HwLog2;

/**
 * Keeps an app out of (or puts it back under) the system's battery savings: app standby and doze.
 */
public final class PowerWhitelistHelper {
    private static final String TAG = "PowerWhitelistHelper";

    private PowerWhitelistHelper() {
    }

    /** Marks the app inactive (standby may restrict it) or active. */
    public static void updateAppStandby(Context context, boolean inactive, String pkgName) throws RemoteException {
        UsageStatsManager usageStatsManager = context.getSystemService(UsageStatsManager.class);
        if (usageStatsManager == null) {
            HwLog2.warnLog(TAG, "no usage stats service");
            return;
        }
        usageStatsManager.setAppInactive(pkgName, inactive);
    }

    /** Exempts the app from doze and from app standby, or ends the doze exemption. */
    public static void updateDozeAndStandby(String pkgName, boolean exemptDoze, boolean exemptStandby, Context context)
            throws RemoteException {
        if (exemptDoze) {
            HwDeviceIdleController.addPowerSaveWhitelistApp(pkgName);
        } else {
            HwDeviceIdleController.removePowerSaveWhitelistApp(pkgName);
        }
        if (exemptStandby) {
            updateAppStandby(context, false, pkgName);
        }
        HwLog2.infoLog(TAG, "updateDozeAndStandby " + pkgName + " doze:" + exemptDoze + " standby:" + exemptStandby);
    }
}
