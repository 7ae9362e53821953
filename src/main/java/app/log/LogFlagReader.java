/*
 * Reads three boolean flags, HWLog, HWModuleLog and HWINFO, from static fields of android.util.Log
 * by reflection, once, when the class is first used, and logs the values. getDeclaredFieldOrNull
 * looks a field up and readFieldValue reads it. Each returns null after logging instead of
 * throwing, so a missing, unreadable or null field leaves its flag false. HwLog2 combines these
 * flags into its own debug and info switches.
 */
package app.log;

import android.util.Log;

import java.lang.reflect.Field;

import app.helper.LogUtil;

public final class LogFlagReader {
    private static final String TAG = "LogWrap";
    public static boolean hwLogEnabled;
    public static boolean hwModuleLogEnabled;
    public static boolean hwInfoEnabled;

    static {
        Boolean hwLog = (Boolean) readFieldValue(getDeclaredFieldOrNull(Log.class, "HWLog"));
        boolean defaultValue = false;
        // A missing field gives a null Field, readFieldValue then returns null, and the flag falls
        // back to false.
        hwLogEnabled = hwLog != null ? hwLog.booleanValue() : false;
        Field moduleField = getDeclaredFieldOrNull(Log.class, "HWModuleLog");
        Boolean moduleLog;
        boolean moduleEnabled;
        if (moduleField != null && (moduleLog = (Boolean) readFieldValue(moduleField)) != null) {
            moduleEnabled = moduleLog;
        } else {
            moduleEnabled = false;
        }
        hwModuleLogEnabled = moduleEnabled;
        Boolean infoLog = (Boolean) readFieldValue(getDeclaredFieldOrNull(Log.class, "HWINFO"));
        hwInfoEnabled = infoLog != null ? infoLog.booleanValue() : defaultValue;

        Log.i(TAG, LogUtil.newBuilder("log ").append(hwLogEnabled).append(", module log:").append(hwModuleLogEnabled)
                .append(", info log: ").append(hwInfoEnabled).toString());
    }

    /**
     * Only fields declared directly on the given class are found, not inherited ones; every
     * failure is logged and turned into a null result.
     */
    public static Field getDeclaredFieldOrNull(Class<?> clazz, String name) {
        Field field = null;

        try {
            field = clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "no such field " + name + " in " + clazz);
        } catch (SecurityException e) {
            Log.e(TAG, "get declared field " + name + " of " + clazz + " but occurs security exception!");
        } catch (Exception e) {
            Log.e(TAG, "get declared field " + name + " of " + clazz + " but occurs unknown exception!");
        }

        return field;
    }

    public static Object readFieldValue(Field field) {
        Object result = null;

        if (field != null) {
            try {
                // A null receiver reads a static field, and a primitive boolean comes back boxed.
                // No setAccessible call is made, so a field that is not accessible ends in the
                // IllegalAccessException branch with a null result.
                result = field.get(null);
            } catch (IllegalAccessException e) {
                StringBuilder sb = LogUtil.newBuilder("get ");
                sb.append(field.getName());
                sb.append(" of ");
                sb.append((Object) null);
                sb.append(" but it occurs illegal access exception");
                Log.e(TAG, sb.toString());
            } catch (IllegalArgumentException e) {
                StringBuilder sb = LogUtil.newBuilder("get ");
                sb.append(field.getName());
                sb.append(" of ");
                sb.append((Object) null);
                sb.append(" but it occurs illegal argument exception");
                Log.e(TAG, sb.toString());
            } catch (ExceptionInInitializerError e) {
                StringBuilder sb = LogUtil.newBuilder("get ");
                sb.append(field.getName());
                sb.append(" of ");
                sb.append((Object) null);
                sb.append(" but it occurs error in initial");
                Log.e(TAG, sb.toString());
            }
        }

        return result;
    }

}
