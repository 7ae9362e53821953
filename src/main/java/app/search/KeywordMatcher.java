/*
 * Decides whether a search text hits one search entry, using one of three keyword sources fixed by
 * the constructor: string resource ids resolved through a context, a literal keyword array, or a
 * MatchCondition that ignores the text. matches normalizes the text, takes keywords from
 * getKeywords and asks containsKeyword about each one, so subclasses change the result by
 * overriding either step. With the first two sources ignoreCase is on, so text is lowercased in
 * the default locale.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public class KeywordMatcher {
    public String[] keywords;
    public boolean ignoreCase;
    /**
     * Printed by toString; matching in this class does not read it.
     */
    public boolean exclude;
    public int[] resIds;
    public Context context;
    public SearchSource source;
    public KeywordMatcher.MatchCondition indexMatcher;

    public KeywordMatcher(int[] resIds, SearchSource source, Context context) {
        // The arrays are cloned, so later changes to the caller's array do not alter this
        // matcher's keywords.
        this.resIds = resIds.clone();
        this.source = source;
        this.context = context;
        ignoreCase = true;
    }

    public KeywordMatcher(String[] keywords, SearchSource source) {
        this.keywords = keywords.clone();
        this.source = source;
        ignoreCase = true;
    }

    /**
     * ignoreCase stays false here; for this matcher, matches never looks at the text or the
     * keywords.
     */
    public KeywordMatcher(KeywordMatcher.MatchCondition indexMatcher, SearchSource source) {
        this.indexMatcher = indexMatcher;
        this.source = source;
    }

    public final String normalize(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return searchText;
        } else {
            return ignoreCase ? searchText.toLowerCase(Locale.getDefault()) : searchText;
        }
    }

    public String[] getKeywords() {
        // Resource keywords are looked up and normalized again on every call, so they follow the
        // context's current resources. Literal keywords are returned as given, without normalize.
        if (resIds != null && context != null) {
            keywords = new String[resIds.length];
            int length = resIds.length;

            for (int i = 0; i < length; ++i) {
                String keywordRes = context.getString(resIds[i]);
                keywords[i] = normalize(keywordRes);
            }
        }

        return keywords;
    }

    public boolean matches(String searchText) {
        if (indexMatcher != null) {
            // When a condition is set, the search text is not consulted at all, even when it is
            // empty.
            return indexMatcher.test();
        } else {
            if (TextUtils.isEmpty(searchText)) {
                return false;
            } else {
                searchText = normalize(searchText);
                String[] keywords = getKeywords();
                int keywordsLength = keywords.length;

                // Empty keywords are skipped, and the first keyword that passes containsKeyword
                // returns true.
                for (int i = 0; i < keywordsLength; ++i) {
                    String keyword = keywords[i];
                    if (!TextUtils.isEmpty(keyword) && containsKeyword(searchText, keyword)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    public boolean containsKeyword(String normalizedSearchText, String keyword) {
        // True when the keyword contains the normalized search text, so the query can be any part
        // of a keyword. Example: text "virus" matches keyword "antivirus", but not the reverse.
        return TextUtils.isEmpty(keyword) ? false : keyword.contains(normalizedSearchText);
    }

    @Override
    public final String toString() {
        StringBuilder stringObj = new StringBuilder(getClass().getSimpleName() + "={");
        stringObj.append("IgnoreCase ? : ");
        stringObj.append(ignoreCase);
        stringObj.append(", IsExclude ? : ");
        stringObj.append(exclude);
        String[] keywordsList = this.keywords;
        // For a resource matcher whose keywords were never built, this resolves them. A condition
        // matcher gets null here, and the keyword section is left out.
        if (keywordsList == null) {
            keywordsList = this.getKeywords();
        }

        if (keywordsList != null) {
            stringObj.append(", KeyMaterial : [");
            int length = keywordsList.length;

            for(int i = 0; i < length; ++i) {
                String keyword = keywordsList[i];
                stringObj.append(keyword);
                stringObj.append(",");
            }

            stringObj.append("]");
        }

        if (this.indexMatcher != null) {
            stringObj.append(", IndexMatcher : ");
            stringObj.append(this.indexMatcher.getClass().getSimpleName());
        }

        stringObj.append("}");
        return stringObj.toString();
    }

    public interface MatchCondition {
        boolean test();
    }
}
