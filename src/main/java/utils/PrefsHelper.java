package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The blocking screens' own preferences (when each list was last looked at).
 */
public final class PrefsHelper {
    private static final String PREFS_NAME = "harassment_interception";

    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, 0 when none is stored or the context is null. */
    public static long getLongPref(Context context, String key) {
        return context == null ? 0L : prefs(context).getLong(key, 0L);
    }

    public static void putLongPref(Context context, String key, long value) {
        if (context != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }
}
