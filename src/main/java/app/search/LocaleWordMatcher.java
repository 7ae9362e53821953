/*
 * Adds two limits to keyword matching. It only answers when the default locale's language is zh
 * and its country is cn. It also requires the keyword to appear inside the search text as a
 * separate word, instead of the text being part of the keyword.
 */
package app.search;

import android.text.TextUtils;

import java.util.Locale;

public final class LocaleWordMatcher extends KeywordMatcher {
    public LocaleWordMatcher(String[] keywords, SearchSource source) {
        super(keywords, source);
    }

    @Override
    public final boolean matches(String searchText) {
        Locale currentLocale = Locale.getDefault();
        return !"zh".equalsIgnoreCase(currentLocale.getLanguage())
                || !"cn".equalsIgnoreCase(currentLocale.getCountry())
                ? false
                : super.matches(searchText);
    }

    @Override
    public final boolean containsKeyword(String normalizedSearchText, String keyword) {
        if (TextUtils.isEmpty(normalizedSearchText) || TextUtils.isEmpty(keyword)) {
            return false;
        } else if (!normalizedSearchText.contains(keyword)) {
            return false;
        } else {
            int maxSize = normalizedSearchText.length();
            int preIdx = 0;

            boolean isSeperatedWord;
            int curIdx;
            // Tries each occurrence until one has no letter just before it and none just after it.
            // preIdx advances by one, so an occurrence that fails is found again until preIdx
            // passes it. Example: keyword "bing" in "bing du" ends at index 4, a space, so the
            // result is true. In "bingdu" the letter at index 4 fails, and no later "bing" exists,
            // so the result is false.
            while (true) {
                curIdx = normalizedSearchText.indexOf(keyword, preIdx);
                if (curIdx != -1) {
                    int endIdx = keyword.length() + curIdx;
                    if ((curIdx <= 0 || !Character.isLetter(normalizedSearchText.charAt(curIdx - 1)))
                            && (endIdx >= maxSize || !Character.isLetter(
                            normalizedSearchText.charAt(endIdx)))) {
                        isSeperatedWord = true;
                        break;
                    }

                    ++preIdx;
                    if (preIdx < maxSize) {
                        continue;
                    }
                }

                isSeperatedWord = false;
                break;
            }

            return isSeperatedWord ? true : false;
        }
    }
}
