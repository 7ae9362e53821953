/*
 * Tests XML tag nodes against a fixed key in one of two ways, chosen by an integer mode set at
 * construction. The Predicate entry point test sends every mode to matches, so both paths share
 * one rule.
 */
package app.filter;

import android.text.TextUtils;

import app.xml.TagNode;

import java.util.function.Predicate;

public final class CfgFilter implements Predicate<TagNode> {
    public final int mode;
    public String key;

    public CfgFilter(String key, int mode) {
        this.mode = mode;
        this.key = key;
    }

    // Mode 0 checks for a non-empty attribute named key, any other mode compares the tag with key
    public final boolean matches(TagNode v) {
        switch (this.mode) {
            case 0:
                // A null node, a missing attribute and an empty attribute value all give false.
                if (v == null || TextUtils.isEmpty((String) v.attributes.get(key)))
                    return false;
                return true;
            case 1:
            default:
                // Any mode other than 0 lands here, not just 1, and a null node gives false rather
                // than an error.
                return (v != null
                        && v.tag.equals(key));
        }
    }

    @Override
    public final boolean test(TagNode v) {
        switch (this.mode) {
            case 0:
                return matches(v);
            case 1:
            default:
                return matches(v);
        }
    }
}
