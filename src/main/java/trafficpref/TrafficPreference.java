package trafficpref;

import android.content.Context;

import app.context2.SystemUtils;

/**
 * The traffic warning's stored choice: once the user picks "ignore" on the dual card warning, it is
 * not shown again.
 */
public final class TrafficPreference {
    private static final String PREFS = "traffic_warning";
    private static final String KEY_IGNORED = "dual_card_warning_ignored";

    private TrafficPreference() {
    }

    public static boolean isIgnored() {
        return SystemUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_IGNORED, false);
    }

    public static void setIgnored(boolean ignored) {
        SystemUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_IGNORED, ignored).apply();
    }
}
