/*
 * Writes Android log lines under a tag prefix chosen once per process, gated by debug and info
 * flags that the static initializer builds from LogFlagReader and Log.isLoggable.
 * Variable-argument messages are joined in joinArgs through a per-thread StringBuilder, so threads
 * never share a buffer. Error and warning calls and the blur-drag line ignore the flags,
 * info-level calls need infoEnabled, and debug and verbose calls need debugEnabled. The
 * short-named methods at the end just forward to these core methods.
 */
package app.log2;

import android.util.Log;

import app.helper.LogUtil;
import app.log.LogFlagReader;
import app.process.ProcessUtil;

final public class Logger2 {
    private static final String HSC = "HSC_";
    private static final String HSC_BG = "HSC_BG_";
    private static final String HSC_UI = "HSC_UI_";

    /**
     * Prefix for every tag; it is public and mutable, so any later assignment changes the tag of
     * all subsequent calls.
     */
    public static String tag = HSC;

    /**
     * One reusable buffer per thread for joinArgs; it is cleared before each use and copied out by
     * toString before return.
     */
    public static final ThreadLocal<StringBuilder> builders = new ThreadLocal<StringBuilder>() {
        @Override
        public final StringBuilder initialValue() {
            return new StringBuilder();
        }

    };

    public static boolean debugEnabled = false;
    public static boolean infoEnabled = true;
    public static boolean moduleDebugEnabled = false;

    static {
        // 日志标签前缀按所在进程区分
        tag = HSC;
        if (ProcessUtil.isMainProcess()) {
            tag = HSC_UI;
        } else if (ProcessUtil.isServiceProcess()) {
            tag = HSC_BG;
        } else {
            // Here infoEnabled still holds its initializer value true, because the flags are read
            // from LogFlagReader only below.
            logInfo(tag, "Neither in a ui process nor service process");
        }
        debugEnabled = LogFlagReader.hwLogEnabled;
        infoEnabled = LogFlagReader.hwInfoEnabled;
        moduleDebugEnabled = LogFlagReader.hwModuleLogEnabled;

        // A module switch plus a loggable level for the full tag can turn output on even when the
        // global flag is off; e.g. hwLogEnabled false, hwModuleLogEnabled true and isLoggable true
        // gives debugEnabled true.
        debugEnabled = debugEnabled
                || (moduleDebugEnabled && Log.isLoggable(tag, Log.DEBUG));
        infoEnabled = infoEnabled
                || (moduleDebugEnabled && Log.isLoggable(tag, Log.INFO));

        logInfo(tag, LogUtil.newBuilder("HwDebug:")
                .append(debugEnabled)
                .append(" HwModuleDebug:")
                .append(moduleDebugEnabled)
                .append(" HwInfo:")
                .append(infoEnabled).toString());
    }

    /**
     * 拼接非空参数，并把制表符和换行替换为 "-"
     */
    public static String joinArgs(Object... args) {
        // An empty list returns the literal NULL, while null elements are skipped; e.g.
        // joinArgs("a", null, 3) returns a3.
        if (args.length == 0) {
            return "NULL";
        }
        StringBuilder sb = builders.get();
        sb.setLength(0);
        for (Object arg : args) {
            if (arg != null) {
                sb.append(arg);
            }
        }
        // Tabs, carriage returns and newlines each become a dash, so one call stays on one log
        // line; e.g. "a\nb" becomes "a-b".
        return sb.toString().replaceAll("[\t\r\n]", "-");
    }

    public static void logDebug(String tagSuffix, Object... args) {
        if (debugEnabled) {
            // The full tag is prefix plus suffix, e.g. HSC_UI_ and Foo give HSC_UI_Foo.
            Log.d(tag + tagSuffix, joinArgs(args));
        }
    }

    public static void logError(String tagSuffix, String message) {
        Log.e(tag + tagSuffix, message);
    }

    public static void logBlurDragFailure(Object... args) {
        // Logs at info level even when infoEnabled is false, with a fixed text in the tag and the
        // joined arguments as the message.
        Log.i(tag + "BlurUtilsdrawBlurDragLayer failed for blurDragLayer is null.", joinArgs(args));
    }

    public static void logInfo(String tagSuffix, String message) {
        if (infoEnabled) {
            Log.i(tag + tagSuffix, message);
        }
    }

    public static void logInfoFormat(String tagSuffix, Object... args) {
        if (infoEnabled) {
            Log.i(tag + tagSuffix, joinArgs(args));
        }
    }

    public static void logVerbose(String tagSuffix, String message) {
        if (debugEnabled) {
            Log.v(tag + tagSuffix, message);
        }
    }

    public static void logWarning(String tagSuffix, String message) {
        Log.w(tag + tagSuffix, message);
    }

    // The same calls under the short names other files use.

    public static void i(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void info(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void log(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void infoWith(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void infoWithValue(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void logValues(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void logCount(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void logInfoParts(String tagSuffix, Object... args) {
        logInfoFormat(tagSuffix, args);
    }

    public static void debug(String tagSuffix, Object... args) {
        logDebug(tagSuffix, args);
    }

    public static void e(String tagSuffix, String message) {
        logError(tagSuffix, message);
    }

    public static void error(String tagSuffix, String message) {
        logError(tagSuffix, message);
    }

    public static void errorLog(String tagSuffix, String message) {
        logError(tagSuffix, message);
    }

    public static void w(String tagSuffix, String message) {
        logWarning(tagSuffix, message);
    }

    public static void warn(String tagSuffix, String message) {
        logWarning(tagSuffix, message);
    }

    public static void logWarn(String tagSuffix, String message) {
        logWarning(tagSuffix, message);
    }

    public static void d(String tagSuffix, Object... args) {
        logDebug(tagSuffix, args);
    }

    /**
     * The arguments are joined here because logWarning takes a single string; like other warnings
     * it ignores the flags.
     */
    public static void warnWithCount(String tagSuffix, Object... args) {
        logWarning(tagSuffix, joinArgs(args));
    }
}
