package kotlin.text;

import java.util.List;

/**
 * The app's own string helpers under this name (not part of the Kotlin library); each hands on to
 * kotlin.text.StringsKt. A trailing "defaults" argument is the bit mask of the arguments the
 * caller left at their defaults; the values passed for those are the defaults already.
 */
public final class n_2 {

    private n_2() {
    }

    /** Index of c in text from startIndex, or -1. */
    public static int B0(CharSequence text, char c, int startIndex, boolean ignoreCase, int defaults) {
        return StringsKt.indexOf(text, c, startIndex, ignoreCase);
    }

    /** text split at the delimiters (case-sensitive); limit 0 means no limit. */
    public static List<String> M0(CharSequence text, String[] delimiters, int limit, int defaults) {
        return StringsKt.split(text, delimiters, false, limit);
    }

    /** The part of text after the last delimiter, or the whole text when there is none. */
    public static String R0(String text, String delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** text without leading and trailing whitespace. */
    public static CharSequence S0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** text contains other (case-sensitive). */
    public static boolean x0(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }
}
