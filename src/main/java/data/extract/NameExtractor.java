package data.extract;

import android.text.TextUtils;

import java.util.function.Function;

import app.xml.TagNode;

/**
 * Extracts an attribute value from a tag node, by default its name attribute.
 * An empty value is rejected.
 */
public final class NameExtractor implements Function {

    /**
     * This is the attribute read. It is public and can be changed to extract another attribute.
     */
    public String key = "name";


    /**
     * A null node gives null, but a missing or empty attribute throws IllegalArgumentException
     * rather than returning null.
     */
    public final Object extractName(Object input) {
        TagNode node = (TagNode) input;
        if (node == null) {
            return null;
        }
        String value = (String) node.attributes.get(key);
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("input value should not be empty");
        }
        return value;
    }


    @Override
    public final Object apply(Object tagNode) {
        return extractName(tagNode);
    }
}
