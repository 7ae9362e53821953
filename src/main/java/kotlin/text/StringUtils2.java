package kotlin.text;

import java.util.List;

/**
 * The app's own string helpers under this name (not part of the Kotlin library); each hands on to
 * kotlin.text.StringsKt. A trailing "defaults" argument is the bit mask of the arguments the
 * caller left at their defaults.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** Index of other in text from the start (case-sensitive), or -1. */
    public static int indexOf(CharSequence text, String other, int defaults) {
        return StringsKt.indexOf(text, other, 0, false);
    }

    /** text split at the delimiters (case-sensitive) into at most limit parts; 0 means no limit. */
    public static List<String> split(CharSequence text, String[] delimiters, int limit, int defaults) {
        return StringsKt.split(text, delimiters, false, limit);
    }
}
