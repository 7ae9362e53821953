/*
 * Static helpers for the battery and charging screens. A class initializer probes device features
 * once, and getExpectedFullTime chooses between the platform charge-time estimate and BrainUtils.
 * isPowerCharging reads the sticky battery broadcast, and setPowerTimeText formats hours and
 * minutes into a TextView. The feature flags are plain static fields filled when the class loads,
 * so they reflect the device at that moment and are not refreshed later.
 */
package app.charge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import battery.BatteryCapacity;
import app.brain.util.BrainUtils;
import app.helper.SystemHelper;
import app.hw.DeviceUtils;
import kotlin.jvm.internal.Intrinsics;
import app.log.HwLog2;

import java.util.Arrays;
import java.util.Locale;

public final class PowerTimeUtils {
    public static boolean hasVideoBeauty;
    public static boolean isWakeupSupported;
    public static boolean isAodSupported;
    public static boolean isNrCloseEnabled;
    /**
     * Vendor camera characteristic read as a byte array; the code checks only its length.
     */
    public static final CameraCharacteristics.Key<byte[]> videoBeautyKey;

    static {
        videoBeautyKey = new CameraCharacteristics.Key<>("com.hihonor.device.capabilities.weChatBeautySupported",
                byte[].class);
        isNrCloseEnabled = DeviceUtils.isNrCloseEnabled();
        isAodSupported = DeviceUtils.isAodSupported();
        isWakeupSupported = DeviceUtils.isSoundTriggerSupported() && DeviceUtils.isFreeWakeupSupported();
        boolean supported = false;
        // SystemUtils.appContext must be set before this class is first touched, or this
        // initializer fails on the null context.
        Context context = SystemUtils.appContext;
        // A missing or unexpected service leaves hasVideoBeauty false.
        Object cameraService = context.getSystemService(Context.CAMERA_SERVICE);
        CameraManager cameraManager = cameraService instanceof CameraManager ? (CameraManager) cameraService : null;
        if (cameraManager == null) {
            HwLog2.infoLog("PowerManagerUtils", "Camera manager is null");
        } else {
            try {
                String[] cameraIdList = cameraManager.getCameraIdList();
                Intrinsics.checkNotNullExpressionValue(cameraIdList, "manager.cameraIdList");
                // The first camera whose beauty array has at least two bytes ends the search;
                // cameras that lack the key return null and are skipped.
                for (String cameraId : cameraIdList) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Intrinsics.checkNotNullExpressionValue(cameraCharacteristics, "manager.getCameraCharacteristics(cameraId)");
                    byte[] beautyCapabilities = cameraCharacteristics.get(videoBeautyKey);
                    if (beautyCapabilities != null && beautyCapabilities.length > 1) {
                        HwLog2.infoLog("PowerManagerUtils", "support video beauty");
                        supported = true;
                        break;
                    }
                }
            } catch (CameraAccessException e) {
                HwLog2.errorLog("PowerManagerUtils", "CameraAccessException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                HwLog2.errorLog("PowerManagerUtils", "IllegalArgumentException: " + e.getMessage());
            }
        }
        hasVideoBeauty = supported;
    }

    /**
     * Returns the minutes until a full charge. The platform estimate is used only when
     * persist.sys.hwChargeTime is "1" and that estimate is positive; otherwise the result comes
     * from BrainUtils.computeRemainingTime(pluggedType, chargeType).
     */
    public static final int getExpectedFullTime(int pluggedType, String chargeType) {
        // chargeType must be non-null; the check throws otherwise.
        Intrinsics.checkNotNullParameter(chargeType, "chargeType");
        Context context = SystemUtils.appContext;
        // The property defaults to "0", so the platform estimate is tried only when it is
        // explicitly "1".
        String chargeTimeStatus = SystemPropertiesEx.get("persist.sys.hwChargeTime", "0");
        boolean infoEnabled = HwLog2.infoEnabled;
        if (infoEnabled) {
            Log.i(HwLog2.getLogTag(), "PowerManagerUtils:get Hn charge time status:" + chargeTimeStatus);
        }
        if (Intrinsics.areEqual(chargeTimeStatus, "1")) {
            HwLog2.infoLog("PowerManagerUtils", "getExpectedFullTime, use Hn method.");
            BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
            // A missing BatteryManager falls through to the BrainUtils path without logging the
            // switch.
            if (batteryManager != null) {
                long remainingTime = batteryManager.computeChargeTimeRemaining();
                if (infoEnabled) {
                    Log.i(HwLog2.getLogTag(), "PowerManagerUtils:getExpectedFullTime, computeChargeTimeRemaining: " + remainingTime);
                }
                // Example: 5,400,000 ms gives 90 minutes, while an estimate of 59,999 ms passes
                // the positive check but returns 0.
                if (remainingTime > 0L) {
                    // milliseconds to minutes
                    int resultTime = (int) remainingTime / 60000;
                    if (infoEnabled) {
                        String logTag = HwLog2.getLogTag();
                        Log.i(logTag, "PowerManagerUtils:getExpectedFullTime, use Hn method, resultTime: " + resultTime);
                    }
                    return resultTime;
                }
                HwLog2.infoLog("PowerManagerUtils", "getExpectedFullTime, Hn result is illegal, switch to default method.");
            }
        }
        // The elapsed realtime around the computation is logged as its cost, and the measured span
        // also includes the first log call.
        long startRealtime = SystemClock.elapsedRealtime();
        int remainingTime = BrainUtils.computeRemainingTime(pluggedType, chargeType);
        if (infoEnabled) {
            Log.i(HwLog2.getLogTag(), "PowerManagerUtils:expectedFullTime is " + remainingTime + ", isBefore = "
                    + BatteryCapacity.isGenericPlatform());
        }
        long endRealtime = SystemClock.elapsedRealtime();
        if (infoEnabled) {
            Log.i(HwLog2.getLogTag(), "PowerManagerUtils:getExpectedFullTime cost time = " + (endRealtime - startRealtime));
        }
        return remainingTime;
    }

    public static final boolean isNotPowerSaving() {
        return !SystemHelper.isNotOptb156();
    }

    /**
     * A null context returns false before any broadcast is read.
     */
    public static final boolean isPowerCharging(Context context) {
        if (context == null) {
            return false;
        }
        // Registering a null receiver for the battery-changed action returns the last sticky
        // broadcast without keeping any receiver registered.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (batteryIntent == null) {
            HwLog2.infoLog("PowerManagerUtils", "isPowerCharging batteryIntent is null");
            return false;
        }
        // Missing extras default to -1. Because -1 & 7 is 7, an intent without a plugged extra
        // makes the method return true.
        int status = BrainUtils.getIntValueOrDefault(batteryIntent, "status", -1);
        int plugged = BrainUtils.getIntValueOrDefault(batteryIntent, "plugged", -1);
        HwLog2.infoLog("PowerManagerUtils", "isPowerCharging status: " + status + ", plug: " + plugged);
        // status 2 is charging; plugged bits 1|2|4 are AC, USB and wireless
        return status == BatteryManager.BATTERY_STATUS_CHARGING || (plugged & 7) != 0;
    }

    /**
     * textView must be non-null, and the two resource ids must name string templates that take one
     * and two string arguments.
     */
    public static void setPowerTimeText(TextView textView, int resIdDoubleStr, int resIdSingleStr, int hours, int minutes) {
        String timeText;
        Context context = SystemUtils.appContext;
        // Zero or negative hours switch to the single-argument template, which holds only the
        // minutes; minutes are passed through unchanged.
        if (hours <= 0) {
            // Locale.ENGLISH fixes how the template is formatted, while the plural form comes from
            // getQuantityString using the app's current resources.
            Locale locale = Locale.ENGLISH;
            String singleString = context.getResources().getString(resIdSingleStr);
            Intrinsics.checkNotNullExpressionValue(singleString, "appContext.resources.getString(resIdSingleStr)");
            timeText = String.format(locale, singleString, Arrays.copyOf(new Object[]{context.getResources().getQuantityString(R.plurals.power_time_min_array, minutes, Integer.valueOf(minutes))}, 1));
        } else {
            Locale doubleLocale = Locale.ENGLISH;
            String doubleString = context.getResources().getString(resIdDoubleStr);
            Intrinsics.checkNotNullExpressionValue(doubleString, "appContext.resources.getString(resIdDoubleStr)");
            // Example: hours 2 and minutes 5 fill the double-argument template with the hour
            // plural for 2 and the minute plural for 5, in that order.
            timeText = String.format(doubleLocale, doubleString, Arrays.copyOf(new Object[]{context.getResources().getQuantityString(R.plurals.power_time_hour_array, hours, Integer.valueOf(hours)), context.getResources().getQuantityString(R.plurals.power_time_min_array, minutes, Integer.valueOf(minutes))}, 2));
        }
        Intrinsics.checkNotNullExpressionValue(timeText, "format(locale, format, *args)");
        textView.setText(timeText);
    }

    /**
     * Whether the decision service may remind the user to leave performance mode: only devices
     * that offer performance mode.
     */
    public static boolean isSupportPerformanceRemind() {
        return app.feature.DeviceFeatures.isPerformanceDevice();
    }
}
