/*
 * Supplies the punctuation list that ChineseSearchUtils loads lazily on first use.
 */
package search;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PunctuationHolder extends Lambda implements Function0 {
    public static final PunctuationHolder INSTANCE = new PunctuationHolder();

    public PunctuationHolder() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Returns fifteen one-character strings, each a regex metacharacter.
        return kotlin.collections.ArraysKt.asList(new String[]{",", ".", "*", "[", "]", "|", "+", "?", "{", "}", "^", "$", "\\", "(", ")"});
    }
}
