/*
 * Calendar helpers in the device's default time zone and locale: truncating a timestamp to
 * midnight, testing for night hours, and formatting an hour or half-hour window through a string
 * resource.
 */
package app.timeutil;

import android.text.format.DateUtils;

import com.hihonor.systemmanager.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.context2.SystemUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DateTimeUtils {
    /**
     * Fixed yyyy-MM-dd pattern under Locale.ROOT, so the output does not follow the device locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);

    public static final long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them
        // gives midnight of the same date, e.g. 15:42:10.500 becomes 00:00:00.000.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static final long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendar, "this");
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    public static final boolean isNightTime() {
        Calendar now = Calendar.getInstance();
        // Shifting by one hour makes 23 wrap to 0, so the result is true for hours 23 and 0
        // through 6: hour 23 gives 0, hour 6 gives 7, and hour 7 gives 8 and returns false.
        return ((now.get(Calendar.HOUR_OF_DAY) + 1) % 24) < 8;
    }

    public static final String formatTimeRange(int rangeIndex, long rangeStart) {
        long rangeEnd = rangeStart + DateUtils.HOUR_IN_MILLIS;
        Calendar calendar = Calendar.getInstance();
        // rangeIndex -1 keeps the first half hour, 1 keeps the second, and any other value keeps
        // the full hour: for a 10:00 start these give 10:00–10:30, 10:30–11:00 and 10:00–11:00.
        if (rangeIndex == -1) {
            rangeEnd = rangeEnd - DateUtils.MINUTE_IN_MILLIS * 30;
        } else if (rangeIndex == 1) {
            rangeStart = rangeStart + DateUtils.MINUTE_IN_MILLIS * 30;
        }
        calendar.setTimeInMillis(rangeStart);
        String start = DateUtils.formatDateTime(SystemUtils.appContext, calendar.getTimeInMillis(), 1);
        calendar.setTimeInMillis(rangeEnd);
        String end = DateUtils.formatDateTime(SystemUtils.appContext, calendar.getTimeInMillis(), 1);
        String time = SystemUtils.getStringRes(R.string.power_battery_choose_time);
        Intrinsics.checkNotNullExpressionValue(time, "getString(formatterStringId)");
        // The resource string must accept two arguments, the start time first and the end time
        // second.
        String timeStr = String.format(time, Arrays.copyOf(new Object[]{start, end}, 2));
        Intrinsics.checkNotNullExpressionValue(timeStr, "format(format, *args)");
        return timeStr;
    }
}
