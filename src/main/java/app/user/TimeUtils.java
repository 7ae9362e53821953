/*
 * Builds and compares yyyyMMddHHmmss timestamps. getCurrentTimeString formats the current instant,
 * and isTimeStale parses that string and the given one, then tests whether they lie 90 days or
 * more apart. Empty input, an unparsable string or a null parse result all count as stale.
 */
package app.user;

import android.text.TextUtils;

import app.log2.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public final class TimeUtils {
    public static final TimeZone SHANGHAI_ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    public static boolean isTimeStale(String time) {
        try {
            String currentTime = getCurrentTimeString();
            if (TextUtils.isEmpty(time) || TextUtils.isEmpty(currentTime)) {
                // A null or empty input string is stale without any parsing.
                return true;
            }

            Date currentDate = new SimpleDateFormat("yyyyMMddHHmmss")
                    .parse(currentTime);
            if (currentDate == null) {
                return true;
            }

            Date date = new SimpleDateFormat("yyyyMMddHHmmss")
                    .parse(time);
            // 与当前时间相差90天及以上视为过期
            return date == null || Math.abs(currentDate.getTime() - date.getTime()) >= 7776000000L;
        } catch (ParseException e) {
            // A string the format cannot parse, such as one containing letters, ends up here and
            // is reported as stale.
            Logger2.logError("TimeUtils", "Time comparison Exception. ");
            return true;
        }
    }

    public static String getCurrentTimeString() {
        if (TextUtils.isEmpty("yyyyMMddHHmmss")) {
            return "";
        }
        Calendar calendar = Calendar.getInstance(SHANGHAI_ZONE);
        Date date = new Date(calendar.getTimeInMillis());
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }
}
