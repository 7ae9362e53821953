/*
 * Date helpers for a monthly billing cycle that starts on a set day of the month, plus
 * start-of-today, start-of-week and current-time values. getCycleDay reads the cycle day from the
 * settings database and clamps it to 1..31. The cycle methods then clamp it to the length of the
 * month in question, so a day of 31 becomes 30 or 28 where needed. All results use the default
 * Calendar, so the device time zone and locale affect them.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.database.migration.SettingsDbManager;
import app.log.HwLog2;

/**
 * The tool class of Times.
 *
 */
public final class DateUtils2 {

    private static final String TAG = "DateUtil";

    /**
     * Moves keyTimes one month ahead, sets the day to cycleDay at midnight, and reports whether
     * now is still before that instant. For example, keyTimes on the 10th with cycleDay 5 gives
     * the 5th of the next month, 00:00. The trace text is built lazily by DeferredTraceMessage
     * type 0.
     */
    public static boolean isBeforeCycleDay(int cycleDay, long keyTimes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(keyTimes));
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, cycleDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendarnow = Calendar.getInstance();
        HwLog2.infoLazy(TAG, new DeferredTraceMessage(0, calendar, calendarnow));
        return calendarnow.before(calendar);
    }

    /**
     * Applies the hour and minute to the current date and formats them as a 24-hour, zero-padded
     * time, so (7, 5) gives "07:05".
     */
    public static String formatTime(int hour, int minute) {
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(minute);
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static long nowMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * A stored value below 1, such as 0, becomes 1, and a value above 31 becomes 31. Only in-range
     * values are logged.
     */
    public static int getCycleDay(String key) {
        int result = SettingsDbManager.getIntSetting(3, key);
        if(result < 1) {
            result = 1;
        } else if(result > 31) {
            result = 31;
        } else {
            HwLog2.infoLog("DateUtil", "Get cycle day from database.");
        }

        return result;
    }

    public static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        // Field 5 is Calendar.DATE, the day of the month. This gives midnight at the start of
        // today.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(5), 0, 0, 0);
        // set(y, m, d, h, min, s) leaves milliseconds unchanged, so they are cleared here.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * An empty or null key uses cycle day 1, which is the start of the current calendar month.
     */
    public static long cycleStartMillisFor(String key) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(key)) {
            calendar.setTime(new Date(cycleStartMillis(1)));
        } else {
            calendar.setTime(new Date(cycleStartMillis(getCycleDay(key))));
        }
        return calendar.getTimeInMillis();
    }


    public static long startOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // Moves to the locale's first day of the current week at midnight, for example Sunday or
        // Monday.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        HwLog2.infoMessages(TAG, "week first day is ", calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the year times 100 plus the 1-based month in which the current cycle began. With
     * cycleDay 15, the 10th still belongs to the previous month's cycle. Calendar.add steps back
     * from January to December of the previous year.
     */
    public static int getCycleMonthKey(int cycleDay) {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.DAY_OF_MONTH) < Math.min(cycleDay, now.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            now.add(Calendar.MONTH, -1);
        }
        return now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
    }

    public static int getCycleMonthKeyFor(String key) {
        return getCycleMonthKey(getCycleDay(key));
    }

    /**
     * Returns midnight on the next cycle day, which is when the current cycle ends. With cycleDay
     * 31 in a 30-day month, the 20th gives the 30th of this month. On the 30th, the date moves to
     * next month at min(31, that month's length). December rolls over to January of the next year.
     */
    public static long cycleEndMillis(int cycleDay) {
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, 1, 0, 0, 0);
        int endDay = Math.min(cycleDay, calendar.getActualMaximum(5));
        if (day >= endDay) {
            if (month != 11) {
                month = month + 1;
            } else {
                month = Calendar.JANUARY;
                year = year + 1;
            }
            // The day is set to 1 before getActualMaximum, so a later day such as the 31st cannot
            // roll into the month after.
            calendar.set(year, month, 1, 0, 0, 0);
            int nextMonthMax = calendar.getActualMaximum(5);
            endDay = Math.min(cycleDay, nextMonthMax);
        }
        calendar.set(year, month, endDay, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns midnight on the cycle day that began the current cycle. If today is before this
     * month's clamped cycle day, it uses the previous month. With cycleDay 31, the 15th gives the
     * 30th of a 30-day previous month. January steps back to December of the previous year.
     */
    public static long cycleStartMillis(int cycleDay) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int startDay = Math.min(cycleDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (day < startDay) {
            if (month != 0) {
                month = month - 1;
            } else {
                month = Calendar.DECEMBER;
                year = year - 1;
            }
            // The day is set to 1 first, so getActualMaximum measures the previous month.
            calendar.set(year, month, 1, 0, 0, 0);
            int previousMonthMax = calendar.getActualMaximum(5);
            startDay = Math.min(cycleDay, previousMonthMax);
        }
        calendar.set(year, month, startDay, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
