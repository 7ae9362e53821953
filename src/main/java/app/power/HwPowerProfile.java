package app.power;

import android.content.Context;

import app.context2.SystemUtils;
import app.dispatch2.ActionDispatcher;
import app.hsm.SmartHelper;
import prefs.PowerPrefs;

import java.util.List;

/**
 * The device's usage profile for power estimates. screenRatio is the share of time the screen is
 * on (between 0 and 1), kept apart for weekends and workdays in the "power_settings" preferences;
 * the usage-status receiver updates both the preference and this in-memory copy.
 */
public final class HwPowerProfile {
    public static final HwPowerProfile INSTANCE = new HwPowerProfile();

    /** The stored ratio for today's kind of day, 0 while none has been recorded. */
    public static volatile double screenRatio = readStoredRatio();

    private HwPowerProfile() {
    }

    /**
     * Fills values with the figures of itemName from each power profile (app.battery.PowerProfile)
     * of the list, the way ActionDispatcher's profile mode does: only "gps.on" is copied, into
     * slot 0, and the last profile wins.
     */
    public static void fillValues(double[] values, HwPowerProfile profile, String itemName, List profiles) {
        profiles.forEach(new ActionDispatcher(19, itemName, values));
    }

    private static double readStoredRatio() {
        Context context = SystemUtils.appContext;
        if (context == null) {
            return 0.0;
        }
        String key = SmartHelper.isWeekend() ? "base_screen_status_ratio_weekend" : "base_screen_status_ratio_workday";
        String value = PowerPrefs.getString(context, "power_settings", key, null);
        try {
            return value == null ? 0.0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
