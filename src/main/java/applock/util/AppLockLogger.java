/*
 * Decides whether and how the app-lock module writes to android.util.Log. A static initializer
 * reads the HWLog, HWModuleLog and HWINFO flags from Log by reflection. When a flag is false and
 * module logging is on, Log.isLoggable can still turn it on. A background thread then picks the
 * shared logTag by whether the code runs in the main process. logInfo is the only method gated by
 * infoEnabled and the only one that joins several parts, while logError and logWarn always write,
 * with the caller's tag before the message.
 */
package applock.util;

import android.util.Log;

import java.lang.reflect.Field;

import app.helper.LogUtil;
import app.process.ProcessUtil;

public final class AppLockLogger {
    // regex character class matching tabs and line separators
    public static final String lineSeparatorPattern = LogUtil.newBuilder("[\t").append(System.lineSeparator()).append("]").toString();
    /**
     * Per-thread builder reused by logInfo, so concurrent callers never share one; logInfo clears
     * it before each use.
     */
    public static final ThreadLocal builderHolder = new ThreadLocal() {

        @Override
        protected final Object initialValue() {
            return new StringBuilder();
        }
    };
    public static boolean debugEnabled;
    public static boolean infoEnabled;
    public static String logTag;

    static {
        // These defaults stay in force if reflection fails: debug off, info on, tag AppLockUI.
        debugEnabled = false;
        infoEnabled = true;
        logTag = "AppLockUI";
        try {
            // getField throws NoSuchFieldException when Log has no such field; the catch below
            // then logs the exception name and keeps the defaults.
            Field hwLogField = Log.class.getField("HWLog");
            Field moduleLogField = Log.class.getField("HWModuleLog");
            Field infoField = Log.class.getField("HWINFO");
            debugEnabled = hwLogField.getBoolean(null);
            infoEnabled = infoField.getBoolean(null);
            boolean moduleLogEnabled = moduleLogField.getBoolean(null);
            // A false global flag can still be switched on per tag: HWLog false, HWModuleLog true
            // and isLoggable(AppLockUI, DEBUG) true gives debugEnabled true.
            if (!debugEnabled) {
                boolean loggable;
                // isLoggable only counts when module logging is on.
                if (moduleLogEnabled && Log.isLoggable(logTag, Log.DEBUG)) {
                    loggable = true;
                } else {
                    loggable = false;
                }
                debugEnabled = loggable;
            }
            if (!infoEnabled) {
                int infoLoggable;
                if (moduleLogEnabled && Log.isLoggable(logTag, Log.INFO)) {
                    infoLoggable = 1;
                } else {
                    infoLoggable = 0;
                }
                infoEnabled = infoLoggable != 0;
            }
            Log.i(logTag, "isDebug=" + debugEnabled + " isModuleDebug=" + moduleLogEnabled + " isInfo=" + infoEnabled);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            Log.e(logTag, "IllegalAccessException");
        } catch (NoSuchFieldException e) {
            Log.e(logTag, "NoSuchFieldException");
        }

        (new LogTagThread()).start();
    }

    public static void logError(String tag, String message) {
        Log.e(logTag, tag + ":" + message);
    }

    /**
     * Appends every part to the thread's builder, where a null part becomes "null", then turns
     * each tab or line separator into a dash so one call stays on one log line. No parts logs
     * NULL. Example: logInfo("X", "a\tb", 3) passes prefix "X:" and content "a-b3" to
     * LogUtil.logInfoAppend.
     */
    public static void logInfo(String tag, Object... parts) {
        if (infoEnabled) {
            String logContent;
            // Read once, so the whole call uses one tag even if LogTagThread changes logTag
            // partway through.
            String TAG = logTag;
            StringBuilder tagPrefix = new StringBuilder().append(tag).append(":");
            if (parts.length == 0) {
                logContent = "NULL";
            } else {
                StringBuilder sb = (StringBuilder) builderHolder.get();
                sb.setLength(0);
                for (Object part : parts) {
                    sb.append(part);
                }
                logContent = sb.toString().replaceAll(lineSeparatorPattern, "-");
            }
            LogUtil.logInfoAppend(tagPrefix, logContent, TAG);
        }
    }

    public static void logWarn(String tag, String message) {
        Log.w(logTag, tag + ":" + message);
    }

    /**
     * Sets logTag once, off the class-initializing thread: AppLockUI in the main process,
     * AppLockBG otherwise. Messages logged before it runs use the static default.
     */
    public static final class LogTagThread extends Thread {
        public LogTagThread() {
            super("AppLockLogTagThread");
        }

        @Override
        public final void run() {
            logTag = ProcessUtil.isMainProcess() ? "AppLockUI" : "AppLockBG";
        }
    }
}
