/*
 * Static helpers for the auto clean feature: reading its switch and the power-save property,
 * building the settings intent, and telling where an intent came from by its sourceFlag extra.
 */
package space.clean;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;

import callback.ActionCallback;
import callback.DefaultActionCallback;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashSetActivity;

import java.util.Collections;
import java.util.List;

import app.log.HwLog2;

import space.setting.SpaceSettings;

public final class AutoCleanUtils {
    /**
     * A fixed one-element list holding the default callback; singletonList rejects adds and
     * removals.
     */
    public static List<ActionCallback> cleaners = Collections.singletonList(new DefaultActionCallback());

    public static boolean isAutoCleanOn() {
        // Reads the daily cache cleaning setting and logs it.
        boolean isOn = SpaceSettings.instance.cleanCacheDailySetting.getValue();
        HwLog2.infoMessages("AutoCleanUtils", "auto clean switch on state:", isOn);
        return isOn;
    }

    public static boolean isSuperPowerSave() {
        // False when the property is unset.
        return SystemPropertiesEx.getBoolean("sys.super_power_save", false);
    }

    @NonNull
    public static Intent createSettingsIntent(@NonNull Context context) {
        // Explicit intent that opens the trash settings activity from the given context.
        return new Intent(context, AppListTrashSetActivity.class);
    }

    public static boolean isFromAutoClean(Intent intent) {
        boolean fromAutoClean = false;
        if (intent == null) {
            HwLog2.warnLog("AutoCleanUtils", "check from auto clean, but intent is null");
            return false;
        }
        // A missing extra reads as -1, which matches none of the source values, so an intent
        // without it is never treated as auto clean.
        int sourceFlag = BrainUtils.getIntValueOrDefault(intent, "sourceFlag", -1);
        if (sourceFlag == 0) {
            fromAutoClean = true;
        }
        return fromAutoClean;
    }

    public static boolean isFromAutoCleanOrBackground(Intent intent) {
        boolean fromAutoCleanOrBackground = false;
        if (intent == null) {
            HwLog2.warnLog("AutoCleanUtils", "check from auto clean, but intent is null");
            return false;
        }
        int sourceFlag = BrainUtils.getIntValueOrDefault(intent, "sourceFlag", -1);
        // Accepts source 0 and source 3, the values tested singly by isFromAutoClean and
        // isFromBackgroundTask.
        if (sourceFlag == 0 || sourceFlag == 3) {
            fromAutoCleanOrBackground = true;
        }
        return fromAutoCleanOrBackground;
    }

    public static boolean isFromBackgroundTask(Intent intent) {
        boolean fromBackgroundTask = false;
        if (intent == null) {
            HwLog2.warnLog("AutoCleanUtils", "check from auto clean, but intent is null");
            return false;
        }
        if (BrainUtils.getIntValueOrDefault(intent, "sourceFlag", -1) == 3) {
            fromBackgroundTask = true;
        }
        return fromBackgroundTask;
    }
}
