package leisure;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.SystemUtils;

import java.util.Calendar;

/**
 * The leisure-time window of one SIM card (a daily span, e.g. 22:00-07:00, whose data use counts
 * apart from the plan). It reads the card's settings from the "cyvemex_card_settings" preferences
 * that CardItem keeps: "<imsi>_leisure_switch", "<imsi>_leisure_start" and "<imsi>_leisure_end"
 * (minutes of the day).
 */
public class LeisureTrafficStats {
    private static final String PREFS = "cyvemex_card_settings";

    public final String imsi;
    public boolean enabled;
    public int startMinute;
    public int endMinute;

    public LeisureTrafficStats(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Loads the card's leisure settings.
     */
    public void initialize() {
        Context context = SystemUtils.appContext;
        if (context == null || imsi == null) {
            enabled = false;
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        enabled = prefs.getBoolean(imsi + "_leisure_switch", false);
        startMinute = prefs.getInt(imsi + "_leisure_start", 0);
        endMinute = prefs.getInt(imsi + "_leisure_end", 0);
    }

    /**
     * Reloads the settings after the user changed them.
     */
    public void update() {
        initialize();
    }

    /**
     * Whether the given time falls in the leisure window; a window whose end is before its start
     * runs over midnight.
     */
    public boolean isLeisureTime(long timeMillis) {
        if (!enabled || startMinute == endMinute) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (startMinute < endMinute) {
            return minute >= startMinute && minute < endMinute;
        }
        return minute >= startMinute || minute < endMinute;
    }

    public boolean isLeisureTime() {
        return isLeisureTime(System.currentTimeMillis());
    }
}
