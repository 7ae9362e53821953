/*
 * Writes messages to the Android log under one shared tag, prefixing each with the caller's tag
 * and a colon. The static initializer decides once whether debug and verbose output (debugEnabled)
 * and info output (infoEnabled) are produced. It combines the flags LogFlagReader reads with
 * Log.isLoggable for the tag. The error and warning methods and infoAlways log unconditionally.
 * The info variants can defer building the message through a lambda, join several objects with a
 * per-thread builder, or mask sensitive words and e-mail-shaped text before logging.
 */
package app.log;

import android.util.Log;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.Arrays;
import java.util.regex.Pattern;

import app.helper.LogUtil;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class HwLog2 {

    /**
     * Case-insensitive matcher for the words google or android and for e-mail-shaped text; the
     * masked info methods replace each match, so "from Android" is logged as "from *******".
     */
    public static final Regex sensitivePattern;
    /**
     * Starts as "HSM" and can be replaced later by HwLogInitTagJob; the enable flags are computed
     * from the initial value only and are not recomputed when it changes.
     */
    public static String logTag;
    /**
     * Lets infoMessages reuse one StringBuilder per thread, cleared before each join, instead of
     * allocating one per call.
     */
    public static final BuilderThreadLocal threadBuilder;
    public static final boolean debugEnabled;
    public static final boolean infoEnabled;

    static {
        RegexOption option = RegexOption.IGNORE_CASE;
        Intrinsics.checkNotNullParameter(option, "option");
        int value = option.getValue();
        // a case-insensitive pattern also gets Pattern.UNICODE_CASE
        Pattern pattern = Pattern.compile("(google|android)|(\\b[A-Z0-9._%-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b)",
                (value & 2) != 0 ? value | 0x40 : value);
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern, ensureUnicodeCase(option.value))");
        sensitivePattern = new Regex(pattern);
        logTag = "HSM";
        threadBuilder = new BuilderThreadLocal();
        // Level 3 is Log.DEBUG, and level 4 below is Log.INFO.
        boolean debugLoggable = Log.isLoggable(logTag, 3);
        Log.i("HwLog", "is debug log: " + debugLoggable);
        boolean hwLogEnabled = LogFlagReader.hwLogEnabled;
        boolean shouldInfo = false;
        boolean shouldDebug;
        // Debug is off only when HWLog is unset and either HWModuleLog is unset or the tag is not
        // debug-loggable; HWLog false, HWModuleLog true and loggable true gives true.
        if (!hwLogEnabled && (!LogFlagReader.hwModuleLogEnabled || !debugLoggable)) {
            shouldDebug = false;
        } else {
            shouldDebug = true;
        }
        debugEnabled = shouldDebug;
        Log.i("HwLog", "debug should log: " + shouldDebug);
        boolean infoLoggable = Log.isLoggable(logTag, 4);
        Log.i("HwLog", "is info log: " + infoLoggable);
        // Mirrors the debug rule, with HWINFO in place of HWLog and the info-level loggable check.
        if (LogFlagReader.hwInfoEnabled || LogFlagReader.hwModuleLogEnabled && infoLoggable) {
            shouldInfo = true;
        }
        infoEnabled = shouldInfo;
        Log.i("HwLog", "info should log: " + shouldInfo);
    }

    /** Per-thread builder reused when joining log messages. */
    public static final class BuilderThreadLocal extends ThreadLocal<StringBuilder> {
        @Override
        public final StringBuilder initialValue() {
            return new StringBuilder();
        }
    }

    /**
     * Verbose output is gated by debugEnabled; there is no separate verbose flag.
     */
    public static final void verboseLog(String tag, String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.v(logTag, tag + ":" + msg);
        }
    }

    public static final void debugLog(String tag, String messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        if (debugEnabled) {
            Log.d(logTag, tag + ":" + messages);
        }
    }

    public static final void debugObjects(String tag, Object... messages) {
        if (debugEnabled) {
            Log.d(logTag, tag + ":" + messages);
        }
    }

    public static final void errorWrapper(String tag, String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        errorLog(tag, msg);
    }

    public static final void errorLog(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.e(logTag, tag + ":" + msg);
    }

    /**
     * Appends a literal "$" after the message, and unlike errorLog it does not check the tag for
     * null.
     */
    public static final void errorWithSuffix(String tag, String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.e(logTag, tag + ":" + msg + "$");
    }

    public static final void infoVarargs(String tag, Object... messages) {
        infoMessages(tag, Arrays.copyOf(messages, messages.length));
    }

    public static final void infoLog(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (infoEnabled) {
            Log.i(logTag, tag + ":" + msg);
        }
    }

    /**
     * The lambda runs only when info output is on, so building the message is skipped otherwise;
     * String.valueOf turns a null result into "null".
     */
    public static final void infoLazy(String tag, Function0<?> msgBlock) {
        if (infoEnabled) {
            String tagValue = logTag;
            LogUtil.logInfoAppend(new StringBuilder().append(tag).append(':'), String.valueOf(msgBlock.invoke()), tagValue);
        }
    }

    public static final void infoMessages(String tag, Object... messages) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(messages, "messages");
        if (infoEnabled) {
            String tagValue = logTag;
            StringBuilder builder = new StringBuilder().append(tag).append(':');
            Object[] copied = Arrays.copyOf(messages, messages.length);
            String text;
            // Calling with no arguments logs the literal text NULL rather than an empty message.
            if (copied.length == 0) {
                text = "NULL";
            } else {
                // The per-thread builder is cleared before appending, so text from an earlier call
                // on the same thread never carries over. Arguments are appended with no separator,
                // so ("a", 1) gives "a1".
                StringBuilder cachedBuilder = threadBuilder.get();
                Object joined = cachedBuilder;
                if (joined != null) {
                    cachedBuilder.setLength(0);
                } else {
                    cachedBuilder = null;
                    joined = null;
                }
                if (joined != null) {
                    for (Object message : copied) {
                        cachedBuilder.append(message);
                    }
                } else {
                    joined = new Object[][]{copied}.toString();
                }
                String raw = joined.toString();
                // Tabs, carriage returns and newlines each become "-", keeping the entry on one
                // line: "a\nb" is logged as "a-b".
                Pattern pattern = Pattern.compile("[\t\r\n]");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                Intrinsics.checkNotNullParameter(raw, "input");
                text = pattern.matcher(raw).replaceAll("-");
                Intrinsics.checkNotNullExpressionValue(text, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
            }
            LogUtil.logInfoAppend(builder, text, tagValue);
        }
    }

    public static final void infoAlways(String tag, String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.i(logTag, tag + ":" + msg);
    }

    public static final void infoMasked(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (infoEnabled) {
            String tagValue = logTag;
            StringBuilder builder = new StringBuilder().append(tag).append(':');
            Regex regex = sensitivePattern;
            regex.getClass();
            // Each match is replaced by the same seven asterisks, whatever the length of the
            // match.
            String masked = regex.toPattern().matcher(msg).replaceAll("*******");
            Intrinsics.checkNotNullExpressionValue(masked, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
            Log.i(tagValue, builder.append(masked).toString());
        }
    }

    public static final void infoMaskedLazy(String tag, Function0<?> msgBlock) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msgBlock, "msgBlock");
        if (infoEnabled) {
            String tagValue = logTag;
            StringBuilder builder = new StringBuilder().append(tag).append(':');
            // The lambda is invoked only after the infoEnabled check, and its result is masked the
            // same way as in infoMasked.
            String msg = String.valueOf(msgBlock.invoke());
            Intrinsics.checkNotNullParameter(msg, "input");
            Regex regex = sensitivePattern;
            regex.getClass();
            String masked = regex.toPattern().matcher(msg).replaceAll("*******");
            Intrinsics.checkNotNullExpressionValue(masked, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
            Log.i(tagValue, builder.append(masked).toString());
        }
    }

    public static final void warnLog(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.w(logTag, tag + ":" + msg);
    }

    public static final void warnWrapper(String tag, String msg) {
        warnLog(tag, msg);
    }

    /**
     * Unlike warnLog, it makes no null checks, so a null tag or message is concatenated as "null".
     */
    public static final void warnUnchecked(String tag, String msg) {
        Log.w(logTag, tag + ":" + msg);
    }

    public static String getLogTag() {
        return logTag;
    }
}
