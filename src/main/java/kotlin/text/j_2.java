package kotlin.text;

/**
 * The app's own string helpers under this name (not part of the Kotlin library); each hands on to
 * kotlin.text.StringsKt.
 */
public final class j_2 {

    private j_2() {
    }

    /** a equals b, ignoring case when ignoreCase is set; two nulls are equal. */
    public static boolean p0(String a, String b, boolean ignoreCase) {
        return StringsKt.equals(a, b, ignoreCase);
    }

    /** text with every oldValue replaced by newValue (case-sensitive). */
    public static String t0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** text starts with prefix, ignoring case when ignoreCase is set. */
    public static boolean v0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
