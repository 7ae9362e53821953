package androidx.appcompat.graphics.drawable;

import app.log.HwLog2;

/**
 * The app's own string and log helpers that its code calls under this name (not part of
 * appcompat): concatenations and "message + value" info logs.
 */
public final class a_2 {

    private a_2() {
    }

    /** a + x + b + y, e.g. ("old = ", 1, ", new = ", 2) gives "old = 1, new = 2". */
    public static String b(String a, int x, String b, int y) {
        return a + x + b + y;
    }

    /** A new builder holding text followed by c, e.g. the "Tag:" prefix of a log line. */
    public static StringBuilder c(String text, char c) {
        return new StringBuilder().append(text).append(c);
    }

    /** Logs message + value at info level under tag. */
    public static void d(String message, String value, String tag) {
        HwLog2.infoLog(tag, message + value);
    }

    /** Appends a, b, c and d to builder and returns it. */
    public static StringBuilder e(StringBuilder builder, Object a, String b, Object c, String d) {
        return builder.append(a).append(b).append(c).append(d);
    }
}
