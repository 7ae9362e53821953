/*
 * Reads and persists smart-charging UI states held in system settings. getAswUiStatus is the main
 * path: a product-model string of the form flag_status can override the stored state once for each
 * higher flag; otherwise the stored asw_ui_state is returned, with a reflective framework query as
 * fallback that seeds the setting. The other methods each read a single setting or system
 * property, writing 0 for an absent UserSmartPeakCap and treating an absent UserSmtChgFeature as
 * enabled.
 */
package app.ralsano;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.ralsano.RalsaNoImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CompatibleUtils {
    /**
     * Both branches of the ro.build.hide check assign 0.
     */
    public static final int DEFAULT_STATUS;

    static {
        boolean isChinaRoRegion = SystemPropertiesEx.getBoolean("ro.build.hide", false);
        if (isChinaRoRegion) {
            DEFAULT_STATUS = 0;
        } else {
            DEFAULT_STATUS = 0;
        }
    }

    public static int getAswUiStatus(Context context) {
        // Stays 0 unless a later step assigns it, so 0 is what is returned when every source
        // fails.
        int status = 0;

        // match product model _ uiStatus
        String matchProductModel = RalsaNoImpl.getInstance().getProductModel(context);
        Log.i("CompatibleUtils", "matchProductModel: " + matchProductModel);
        if (!matchProductModel.isEmpty()) {
            // Expected form is flag_status, e.g. "3_1" gives flag 3 and status 1; any other number
            // of parts skips the override.
            String[] splitArray = matchProductModel.split("_");
            if (splitArray.length == 2) {
                // -1 stands for no stored flag, so on first use any match flag of 0 or more
                // triggers the override.
                int curFlag = -1;
                try {
                    curFlag = Settings.System.getInt(context.getContentResolver(),
                            "asw_switch_flag");
                    Log.i("CompatibleUtils", "get_cur_asw_switch_flag: " + curFlag);
                } catch (Settings.SettingNotFoundException e) {
                    Log.w("CompatibleUtils", "getAswUiStatus, error when get_cur_asw_switch_flag, "
                            + "get default" + curFlag);
                }
                try {
                    int matchFlag = Integer.parseInt(splitArray[0]);
                    int matchStatus = Integer.parseInt(splitArray[1]);
                    // Override happens only when the product flag is newer than the stored one:
                    // with stored flag 2 and "3_1", it writes asw_ui_state 1 and flag 3, so later
                    // calls with the same model fall through to the stored state and keep user
                    // changes.
                    if (matchFlag > curFlag) {
                        // Any match status of 1 or more becomes 1; anything lower becomes 0.
                        status = matchStatus >= 1 ? 1 : 0;
                        Settings.System.putInt(context.getContentResolver(),
                                "asw_ui_state", status);
                        Settings.System.putInt(context.getContentResolver(),
                                "asw_switch_flag",
                                matchFlag);
                        return status;
                    }
                } catch (LinkageError | NumberFormatException e) {
                    Log.w("CompatibleUtils", "getAswUiStatus, error when setting ui status"
                            + " | flag ");
                }
            }
        }

        try {
            status = Settings.System.getInt(context.getContentResolver(),
                    "asw_ui_state");
            Log.i("CompatibleUtils", "getAswUiStatus: " + status);
            return status;
        } catch (Settings.SettingNotFoundException exception) {
            // With no stored state, asks PowerManagerEx.getRalsaNoState("smart_charge_enable") via
            // reflection and stores the parsed value so later calls read it from settings.
            try {
                Class<?> cls = Class.forName("com.hihonor.android.os.PowerManagerEx");
                Method method = cls.getDeclaredMethod("getRalsaNoState", String.class);
                status = Integer.parseInt((String) method.invoke(null, "smart_charge_enable"));
                Log.i("CompatibleUtils",
                        "getAswUiStatus, no previous setting, get from fwk: " + status);
                Settings.System.putInt(context.getContentResolver(),
                        "asw_ui_state", status);
                return status;
            } catch (ClassNotFoundException | LinkageError | IllegalAccessException
                    | InvocationTargetException
                    | NoSuchMethodException | NumberFormatException e) {
                Log.w("CompatibleUtils",
                        "getAswUiStatus, error when getting ui status, get default: " + status);
                // Nothing is written on this path, and status is still 0 because every earlier
                // assignment either returned or threw before assigning.
                return status;
            }
        }
    }

    public static boolean isRalsaNoTurboEnabled() {
        String key = "msc.power.smart_charge_turbo";
        // Enabled only for a positive property value; an absent property reads as 0.
        return SystemPropertiesEx.getInt(key, 0) > 0;
    }

    public static int getPeakPerformanceStatus(Context context) {
        int peakPerformanceStatus;
        try {
            peakPerformanceStatus = Settings.System.getInt(context.getContentResolver(),
                    "UserSmartPeakCap");
            Log.i("CompatibleUtils", "getPeakPerformanceStatus: " + peakPerformanceStatus);
        } catch (Settings.SettingNotFoundException exception) {
            // Writes 0 for the missing setting so later reads find a stored value.
            Settings.System.putInt(context.getContentResolver(),
                    "UserSmartPeakCap",
                    0);
            peakPerformanceStatus = 0;
        }
        return peakPerformanceStatus;
    }

    public static boolean isRalsaNoFeatureEnabled(Context context) {
        int status;
        try {
            status = Settings.System.getInt(context.getContentResolver(),
                    "UserSmtChgFeature");
            Log.i("CompatibleUtils", "get smart charge feature: " + status);
        } catch (Settings.SettingNotFoundException exception) {
            // An absent setting counts as enabled; a stored value counts as enabled only when it
            // is exactly 1.
            status = 1;
        }
        return status == 1;
    }
}
