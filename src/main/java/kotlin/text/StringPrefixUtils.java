package kotlin.text;

/**
 * The app's own string checks under this name (not part of the Kotlin library); each hands on to
 * kotlin.text.StringsKt.
 */
public final class StringPrefixUtils {

    private StringPrefixUtils() {
    }

    /** text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** a equals b, ignoring case when ignoreCase is set. */
    public static boolean matches(String a, String b, boolean ignoreCase) {
        return StringsKt.equals(a, b, ignoreCase);
    }
}
