package androidx.appcompat.view;

import app.log.HwLog2;

/**
 * The app's own string and log helpers that its code calls under this name (not part of
 * appcompat).
 */
public final class a_2 {

    private a_2() {
    }

    /** a + b. */
    public static String b(String a, String b) {
        return a + b;
    }

    /** Logs message + value at info level under tag. */
    public static void c(String message, Object value, String tag) {
        HwLog2.infoLog(tag, message + value);
    }

    /** Appends value to builder and logs the text at info level under tag. */
    public static void d(StringBuilder builder, Object value, String tag) {
        HwLog2.infoLog(tag, builder.append(value).toString());
    }

    /** Appends value, c and next to builder and returns it. */
    public static StringBuilder e(StringBuilder builder, Object value, char c, String next) {
        return builder.append(value).append(c).append(next);
    }

    /** Appends value to builder and logs the text at info level under tag. */
    public static void f(StringBuilder builder, Object value, String tag) {
        HwLog2.infoLog(tag, builder.append(value).toString());
    }
}
