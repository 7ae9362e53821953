package android.support.v4.media;

import app.log.HwLog2;

/**
 * The app's own string and log helpers that its code calls under this name (not part of the
 * support library).
 */
public final class a_2 {

    private a_2() {
    }

    /** text + value. */
    public static String a(String text, int value) {
        return text + value;
    }

    /** a + b + c. */
    public static String c(String a, String b, String c) {
        return a + b + c;
    }

    /** Appends a and b to builder and returns the text. */
    public static String d(StringBuilder builder, Object a, String b) {
        return builder.append(a).append(b).toString();
    }

    /** Logs message + value at info level under tag. */
    public static void e(String message, String value, String tag) {
        HwLog2.infoLog(tag, message + value);
    }

    /** Logs message + value at info level under tag. */
    public static void f(String message, String value, String tag) {
        HwLog2.infoLog(tag, message + value);
    }
}
