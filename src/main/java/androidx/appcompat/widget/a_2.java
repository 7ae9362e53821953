package androidx.appcompat.widget;

import app.log.HwLog2;

/**
 * The app's own string and log helpers that its code calls under this name (not part of
 * appcompat).
 */
public final class a_2 {

    private a_2() {
    }

    /** A new builder holding a followed by b. */
    public static StringBuilder a(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /** Logs message + value at error level under tag. */
    public static void b(String message, int value, String tag) {
        HwLog2.errorLog(tag, message + value);
    }
}
