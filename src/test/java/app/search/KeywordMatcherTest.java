/*
 * Tests that a keyword matcher finds typed text as a case-insensitive substring of any keyword and
 * rejects empty and null input. It also tests that a matcher built with a condition, rather than
 * keywords, lets the condition alone decide.
 */
package app.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app search: what the user types is looked for inside each entry's keywords. */
@RunWith(RobolectricTestRunner.class)
public class KeywordMatcherTest {
    @Test
    public void typedTextMatchesInsideAKeywordIgnoringCase() {
        KeywordMatcher matcher = new KeywordMatcher(new String[] {"storage cleaner", "junk files"}, null);
        assertTrue(matcher.matches("Storage"));
        assertTrue(matcher.matches("JUNK"));
        assertFalse(matcher.matches("battery"));
        // A keyword list rejects both empty and null input instead of throwing.
        assertFalse(matcher.matches(""));
        assertFalse(matcher.matches(null));
    }

    @Test
    public void aConditionDecidesWhateverIsTyped() {
        KeywordMatcher hidden = new KeywordMatcher(() -> false, null);
        assertFalse(hidden.matches("storage"));
        KeywordMatcher shown = new KeywordMatcher(() -> true, null);
        // With a condition that returns true, even empty text matches.
        assertTrue(shown.matches(""));
    }
}
