/*
 * Serves getPowerDes with a localized sentence giving the remaining battery time for the current
 * power mode. It takes a map of estimates at the current capacity from BatteryTimeProvider. It
 * picks the map key from the mode that CyveMexServiceHolder reports and splits the value into
 * hours and minutes. It then formats a minutes-only or an hours-and-minutes string resource. The
 * text goes under powerdes and is empty when the description context is null.
 */
package app.syvanix;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.hihonor.systemmanager.R;

import java.util.Arrays;
import java.util.HashMap;

import app.battery.BatteryTimeProvider;
import battery.BatteryCapacity;
import app.context2.SystemUtils;
import app.helper2.CyveMexServiceHolder;
import app.ipc.CallHandler;
import app.log.HwLog2;
import app.helper.FragmentUtils;

public final class PowerDescriptionCaller extends CallHandler {
    @Override
    public final String getMethodName() {
        return "getPowerDes";
    }

    @Override
    public final boolean shouldEnforcePermission() {
        return true;
    }

    @Override
    public final Bundle call(Bundle params) {
        String textDes;
        Bundle bundle = new Bundle();
        BatteryTimeProvider provider = BatteryTimeProvider.instance;
        Context appContext = SystemUtils.appContext;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
        // The map is raw, so values are read as objects and turned into text before parsing.
        HashMap timeMap = provider.getTimeMap(BatteryCapacity.getCurrentCapacity(), appContext);
        Integer currentSaveMode = CyveMexServiceHolder.getPowerMode();
        // Mode 4 gives 0, modes 0 and 1 give 1, and anything else, null included, gives 0.
        int resType = (currentSaveMode != null && currentSaveMode.intValue() == 4) ? 0
                : ((currentSaveMode != null && currentSaveMode.intValue() == 1) || (currentSaveMode != null && currentSaveMode.intValue() == 0))
                ? 1 : 0;
        // For example, mode 4 gives save_mode, mode 0 or 1 gives smart_mode, mode 5 gives
        // performance_mode, and null or any other value gives super_mode_power_key.
        String modeFlag = (currentSaveMode != null && currentSaveMode.intValue() == 4) ? "save_mode"
                : resType != 0 ? "smart_mode"
                : (currentSaveMode != null && currentSaveMode.intValue() == 5) ? "performance_mode" :
                "super_mode_power_key";
        // This calls getPowerMode a second time, so the logged mode can differ from the one used
        // for the key.
        HwLog2.infoLog("PowerStatusUtil", "getPower timeByCurrentBatteryLevel:" + timeMap + ",currentSaveMode:" + CyveMexServiceHolder.getPowerMode());
        // A missing key is passed to the parser as the text "null".
        double time = FragmentUtils.parseDoubleTime(String.valueOf(timeMap.get(modeFlag)));
        int[] timeArray = {0, 0};
        // A negative time leaves both parts at 0. NaN passes this test and its int casts also give
        // 0.
        if (!(time < 0.0d)) {
            // The value is split as minutes and truncated. For example, 135.0 gives 2 hours 15
            // minutes, and 59.9 gives 0 hours 59 minutes.
            timeArray[0] = (int) (time / 60.0d);
            timeArray[1] = (int) (time % 60.0d);
        }
        int hours = timeArray[0];
        int minutes = timeArray[1];
        Context descriptionContext = SystemUtils.appContext;
        if (descriptionContext == null) {
            textDes = "";

            Bundle result = bundle;
            HwLog2.infoLog("PowerStatusUtil", "getPower result");
            result.putString("powerdes", textDes);
            return result;
        }
        // With zero hours only minutes are shown, so 45.0 yields the single-suggestion text with
        // the 45-minute plural.
        if (hours <= 0) {
            Resources resources = descriptionContext.getResources();
            String template = resources.getString(R.string.main_screen_battery_single_suggestion);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(template, "it.resources.getString(resIdSingleStr)");
            // The quantity picks the plural form and is also the format argument inserted into it.
            String minutesStr = descriptionContext.getResources().getQuantityString(R.plurals.power_time_min_array, minutes, minutes);
            String description = String.format(template, Arrays.copyOf(new Object[]{minutesStr}, 1));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(description, "format(format, *args)");
            textDes = description;
            Bundle result = bundle;
            HwLog2.infoLog("PowerStatusUtil", "getPower result");
            result.putString("powerdes", textDes);
            return result;
        }
        else{
            Resources resources = descriptionContext.getResources();
            String template = resources.getString(R.string.main_screen_battery_suggestion);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(template, "it.resources.getString(resIdDoubleStr)");
            Object[] timeArgs = new Object[2];

            // Minutes are always included here, even when they are 0, so 120.0 shows 2 hours and 0
            // minutes.
            timeArgs[0] = descriptionContext.getResources().getQuantityString(R.plurals.power_time_hour_array, hours, hours);

            timeArgs[1] = descriptionContext.getResources().getQuantityString(R.plurals.power_time_min_array, minutes, minutes);

            String description = String.format(template, Arrays.copyOf(timeArgs, 2));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(description, "format(format, *args)");
            textDes = description;
            Bundle result = bundle;
            HwLog2.infoLog("PowerStatusUtil", "getPower result");
            result.putString("powerdes", textDes);
            return result;
        }
    }
}
