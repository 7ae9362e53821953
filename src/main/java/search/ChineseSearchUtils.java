/*
 * Decides whether a search query matches a target string. Queries containing a listed punctuation
 * symbol are rejected. Otherwise both strings are lowercased and stripped of spaces, then tried in
 * turn against a per-character initials string for short queries, a plain substring test, and a
 * regex search over PinyinConverter's Latin form of the target.
 */
package search;

import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.log.HwLog2;
import kotlin.LazyKt;
import kotlin.Lazy;

import app.listdisplay.PinyinConverter;

public final class ChineseSearchUtils {
    /**
     * Built from PunctuationHolder on the first getValue call and reused afterwards.
     */
    public static final Lazy punctuationSymbols = LazyKt.lazy(PunctuationHolder.INSTANCE);

    /**
     * Returns false for null or empty input on either side. The first of the three tests that
     * succeeds returns true.
     */
    public static final boolean matchesSearch(String query, String target) {
        if (query == null || query.length() == 0 || target == null || target.length() == 0) {
            return false;
        }
        List symbols = (List) punctuationSymbols.getValue();
        boolean punctuation = false;
        // Every listed symbol is a regex metacharacter, so rejecting them here keeps the query
        // free of them when it is later compiled as a pattern.
        if (!(symbols instanceof Collection) || !symbols.isEmpty()) {
            Iterator iterator = symbols.iterator();
            while (iterator.hasNext()) {
                if (StringsKt.contains(query, (String) iterator.next(), false)) {
                    punctuation = true;
                    break;
                }
            }
        }
        if (punctuation) {
            HwLog2.infoLog("ChineseSearchUtils", "search chinese but it contains punctuation.");
            return false;
        }
        // Both sides are lowercased with the default locale and lose all spaces, so "Ab C" and
        // "abc" normalize alike.
        Locale locale = Locale.getDefault();
        String lowerCase = query.toLowerCase(locale);
        String normalizedQuery = StringsKt.replace(lowerCase, " ", "", false);
        Locale targetLocale = Locale.getDefault();
        String lowerTarget = target.toLowerCase(targetLocale);
        String normalizedTarget = StringsKt.replace(lowerTarget, " ", "", false);
        boolean initialsMatch = false;
        // Only queries of at most five characters are tried against the initials string.
        if (normalizedQuery.length() < 6) {
            // Replace each non-Latin character with the initial letter of its GB2312 code range
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < normalizedTarget.length(); i++) {
                char ch = normalizedTarget.charAt(i);
                if (!('a' <= ch && ch <= 'z') && !('A' <= ch && ch <= 'Z')) {
                    int code = ChineseInitials.toGbCode(ch);
                    // A code equal to the upper bound of the range maps to the last initial.
                    if (code == 63486) {
                        ch = ChineseInitials.initials[25];
                    } else if (45217 <= code && code < 63486) {
                        ch = ChineseInitials.initials[25];
                        // Checks 26 half-open ranges from regionStarts[j] up to regionStarts[j +
                        // 1]; a code in none of them keeps initials[25]. Characters whose code
                        // falls outside the range stay unchanged.
                        for (int j = 0; j < 26; j++) {
                            if (code < ChineseInitials.regionStarts[j + 1] && ChineseInitials.regionStarts[j] <= code) {
                                ch = ChineseInitials.initials[j];
                                break;
                            }
                        }
                    }
                }
                letters.append(ch);
            }
            // find allows a match anywhere: a query of "low" against the all-Latin "helloworld"
            // succeeds, since Latin letters pass through unchanged.
            initialsMatch = Pattern.compile(normalizedQuery, Pattern.CASE_INSENSITIVE).matcher(letters.toString()).find();
        }
        if (initialsMatch) {
            return true;
        }
        if (StringsKt.contains(normalizedTarget, normalizedQuery, false)) {
            return true;
        }
        // The query, compiled case-insensitively, is searched in the Latin form of the target.
        return Pattern.compile(normalizedQuery, Pattern.CASE_INSENSITIVE).matcher(PinyinConverter.toLatinText(normalizedTarget)).find();
    }
}
