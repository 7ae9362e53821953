/*
 * Answers the device-state questions the auto detect trigger depends on: super power save mode
 * from a system property, call idleness from the telephony service, charging from the last sticky
 * battery broadcast, and screen state from the power manager. A null context makes every
 * context-based check return false, which the caller treats as a reason not to start. Most checks
 * log their result at info level when that is enabled.
 */
package app.autodetect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.RequiresApi;

import app.brain.util.BrainUtils;
import app.log.HwLog2;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.TelephonyManagerEx;

/**
 * Hosts several auto detect related methods or util methods.
 *
 */
public final class AutoDetectUtils {
    /**
     * The property is read with default false, so a device that never sets it counts as not in
     * super power save mode.
     */
    public static final boolean isInSuperPowerSaveMode() {
        boolean result = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
        if (HwLog2.infoEnabled) {
            String TAG = HwLog2.getLogTag();
            StringBuilder sb = new StringBuilder(
                    "AutoDetectUtils" + ':')
                    .append("isInSuperPowerSaveMode: " + result);
            Log.i(TAG, sb.toString());
        }
        return result;
    }

    public static final boolean isPhoneIdle(Context context) {
        // Returning false here reads as "not idle", so a missing context blocks the detect service
        // rather than starting it.
        if (context == null) {
            HwLog2.errorLog("AutoDetectUtils", "isPhoneIdle context is null!");
            return false;
        }
        Object phoneService = context.getSystemService("phone");
        // Anything other than a TelephonyManager becomes null before the idle query.
        TelephonyManager telephonyManager = phoneService instanceof TelephonyManager
                ? (TelephonyManager) phoneService : null;
        boolean isIdle = TelephonyManagerEx.isIdle(telephonyManager);

        if (HwLog2.infoEnabled) {
            String TAG = HwLog2.getLogTag();
            StringBuilder sb = new StringBuilder(
                    "AutoDetectUtils" + ':').append("isIdle: " + isIdle);
            Log.i(TAG, sb.toString());
        }

        return isIdle;
    }

    public static final boolean isPowerCharging(Context context) {
        if (context == null) {
            HwLog2.errorLog("AutoDetectUtils", "isPowerCharging context is null");
            return false;
        }
        IntentFilter filter = new IntentFilter(
                "android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver only fetches the last sticky battery-changed intent; no
        // receiver stays registered and nothing needs unregistering.
        Intent batteryIntent = context.registerReceiver(null, filter);

        // No battery broadcast has been sent yet, so charging cannot be confirmed and false is
        // returned.
        if (batteryIntent == null) {
            if (HwLog2.infoEnabled) {
                kotlin.text.Regex logger = HwLog2.sensitivePattern;
                Log.i(HwLog2.logTag,
                        "AutoDetectUtils:isPowerCharging batteryIntent is null");
            }
            return false;
        }
        // Missing extras read as -1, and a status of -1 never equals the charging status.
        int status = BrainUtils.getIntValueOrDefault(batteryIntent, "status", -1);
        int plug = BrainUtils.getIntValueOrDefault(batteryIntent, "plugged", -1);

        if (HwLog2.infoEnabled) {
            kotlin.text.Regex logger = HwLog2.sensitivePattern;
            StringBuilder sb = new StringBuilder(
                    "AutoDetectUtils" + ':').append(
                            ("isPowerCharging status: " + status) + ", plug: " + plug);
            Log.i(HwLog2.logTag, sb.toString());
        }

        // Failing the charging status, any of the AC 1, USB 2 and wireless 4 plug bits counts; for
        // example, a plug value of 2 gives 2 & 7 = 2, which means charging.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return true;
        }
        return (plug & 7) != 0;
    }

    @RequiresApi(api = 20)
    public static final boolean isScreenOff(Context context) {
        // A null context or a non-PowerManager service leaves the manager null, which returns
        // false, so the screen counts as on.
        Object tmp = null;
        if (context != null) {
            tmp = context.getSystemService("power");
        }

        PowerManager manager = tmp instanceof PowerManager ?
                (PowerManager)tmp : null;
        // isInteractive needs API 20, hence the annotation; a non-interactive device is reported
        // as screen off.
        return manager == null ? false : !manager.isInteractive();
    }
}
