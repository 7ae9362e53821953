package androidx.appcompat.widget;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;

import app.log.HwLog2;

/**
 * The app's own string and log helpers that its code calls under this name (not part of
 * appcompat).
 */
public final class b_2 {

    private b_2() {
    }

    /** Appends value and c to builder and returns the text, e.g. the end of a toString. */
    public static String a(StringBuilder builder, int value, char c) {
        return builder.append(value).append(c).toString();
    }

    /** Appends value and c to builder and returns the text. */
    public static String b(StringBuilder builder, String value, char c) {
        return builder.append(value).append(c).toString();
    }

    /** A new builder holding a, x and b. */
    public static StringBuilder c(String a, int x, String b) {
        return new StringBuilder().append(a).append(x).append(b);
    }

    /** Logs message + value at info level under tag. */
    public static void d(String message, long value, String tag) {
        HwLog2.infoLog(tag, message + value);
    }

    /**
     * Appends value to message, puts the result after the "Tag:" prefix and writes it under
     * logTag at info level.
     */
    public static void e(StringBuilder message, Object value, StringBuilder prefix, String logTag) {
        Log.i(logTag, prefix.append(message.append(value)).toString());
    }

    /** Adds every item to collection. */
    public static <T> void f(Collection<T> collection, T... items) {
        Collections.addAll(collection, items);
    }
}
