/*
 * Builds the display text for a time range: each endpoint is rendered as date plus time, and both
 * go into a string resource template. The end date is dropped when it falls on the same day as the
 * start. The two nested listener interfaces only declare callbacks, one for picking a time and one
 * for a toggle.
 */
package app.context;

import android.text.format.DateUtils;

import app.context2.SystemUtils;
import com.hihonor.systemmanager.R;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class TimeRangeFormatter {

    public interface TimeSelectListener {
        void onTimeSelected(long time, boolean isStartTime, long oldTime);
    }

    public interface ToggleListener {
        void onToggled(boolean isOn);
    }

    public static String formatTimeRange(long startMillis, long endMillis) {
        // Flag 1 is DateUtils.FORMAT_SHOW_TIME and flag 16 is FORMAT_SHOW_DATE, so each instant is
        // formatted twice: once for its time and once for its date.
        String startTimeText = DateUtils.formatDateTime(SystemUtils.appContext, startMillis, 1);
        String endTimeText = DateUtils.formatDateTime(SystemUtils.appContext, endMillis, 1);
        String startDateText = DateUtils.formatDateTime(SystemUtils.appContext, startMillis, 16);
        String endDateText = DateUtils.formatDateTime(SystemUtils.appContext, endMillis, 16);
        String startText = startDateText + ' ' + startTimeText;
        // The end date is only shown when it differs from the start date.
        if (!Intrinsics.areEqual(startDateText, endDateText)) {
            endTimeText = endDateText + ' ' + endTimeText;
        }
        Locale locale = Locale.ENGLISH;
        String template = SystemUtils.appContext.getString(R.string.power_battery_choose_time);
        Intrinsics.checkNotNullExpressionValue(template, "getContext().getString(R…ower_battery_choose_time)");
        String rangeText = String.format(locale, template, Arrays.copyOf(new Object[]{startText, endTimeText}, 2));
        Intrinsics.checkNotNullExpressionValue(rangeText, "format(locale, format, *args)");
        return rangeText;
    }
}
