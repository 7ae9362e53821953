/*
 * Reads and writes values in named SharedPreferences files, picking the typed getter or putter
 * from the runtime type of the default or of the value. Every accessor opens its file through
 * prefs, which falls back to the app context when no context is given. The many named getters and
 * putters only forward to get and put. Writes go through apply, so a read right after sees the new
 * value in memory while the disk write finishes later. restorePreference moves a file from device
 * protected storage into the app's normal storage, but only when the app's copy is empty.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * Typed access to the app's shared preference files ("power_settings", "app_control_settings",
 * ...). Every call names the file and the key; the default's type picks the stored type.
 */
public final class PowerPrefs {
    private static final String TAG = "PowerPrefs";

    private PowerPrefs() {
    }

    private static SharedPreferences prefs(Context context, String name) {
        // A null context falls back to the app context; if that is null too, the next line throws.
        Context ctx = context != null ? context : SystemUtils.appContext;
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value, read as the type of defValue; defValue when absent or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String name, String key, T defValue) {
        SharedPreferences sp = prefs(context, name);
        // An absent key returns defValue directly, so a null defValue yields null here.
        if (!sp.contains(key)) {
            return defValue;
        }
        try {
            Object value;
            // Example: a defValue of false reads with getBoolean; if the key holds a string,
            // getBoolean throws ClassCastException and the catch returns false.
            if (defValue instanceof Boolean) {
                value = sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                value = sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Long) {
                value = sp.getLong(key, (Long) defValue);
            } else if (defValue instanceof Float) {
                value = sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof String) {
                value = sp.getString(key, (String) defValue);
            } else {
                // Any other default type, including null, returns whatever is stored without a
                // check; a wrong type then fails at the caller's cast, not here.
                value = sp.getAll().get(key);
            }
            return (T) value;
        } catch (ClassCastException e) {
            HwLog2.warnLog(TAG, "get " + key + " type mismatch");
            return defValue;
        }
    }

    /** Stores value under its own type; null removes the key. */
    public static void put(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and any other object are stored as toString(), so get with a String default
            // reads them back.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static <T> T getValue(Context context, String name, String key, T defValue) {
        return get(context, name, key, defValue);
    }

    public static void putValue(Context context, String name, String key, Object value) {
        put(context, name, key, value);
    }

    /**
     * A null defValue skips every typed branch, so a present key returns its raw stored value.
     */
    public static Boolean getBoolean(Context context, String name, String key, Boolean defValue) {
        return get(context, name, key, defValue);
    }

    public static void putBoolean(Context context, String name, String key, Boolean value) {
        put(context, name, key, value);
    }

    /**
     * The int default is boxed to Integer, so get takes the getInt branch.
     */
    public static Integer getInt(Context context, String name, String key, int defValue) {
        return get(context, name, key, defValue);
    }

    public static int getIntValue(Context context, String name, String key, int defValue) {
        return getInt(context, name, key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        put(context, name, key, value);
    }

    public static void putIntValue(Context context, String name, String key, int value) {
        putInt(context, name, key, value);
    }

    public static void setIntValue(Context context, String name, String key, int value) {
        putInt(context, name, key, value);
    }

    public static void savePrefInt(Context context, String name, String key, int value) {
        putInt(context, name, key, value);
    }

    public static void putLong(Context context, String name, String key, long value) {
        put(context, name, key, value);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        return get(context, name, key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        put(context, name, key, value);
    }

    /**
     * Brings a preference file left in device protected storage back to the app's own storage,
     * where every call above reads it. A file already present there is kept.
     */
    public static void restorePreference(String name) {
        Context appContext = SystemUtils.appContext;
        if (appContext == null || name == null) {
            return;
        }
        Context deviceContext = appContext.createDeviceProtectedStorageContext();
        // The move runs only when the app's copy is empty and the device protected copy has
        // entries, so existing values are never overwritten.
        if (prefs(appContext, name).getAll().isEmpty()
                && !deviceContext.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().isEmpty()) {
            // moveSharedPreferencesFrom returns false on failure; the result is only logged.
            boolean moved = appContext.moveSharedPreferencesFrom(deviceContext, name);
            HwLog2.infoLog(TAG, "restorePreference " + name + " moved: " + moved);
        }
    }
}
