package charge;

import android.os.BatteryManager;

/**
 * Reads the charge state from the BATTERY_CHANGED "status" extra.
 */
public final class ChargeStatusUtil {
    private ChargeStatusUtil() {
    }

    /** Charging or already full while plugged counts as charging. */
    public static boolean isCharging(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
