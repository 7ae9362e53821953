/*
 * Holds one XML tag's name and its attributes as a string map. getAttribute never returns null,
 * and toString prints the name followed by the attribute map.
 */
package xml.tag;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.helper.LogUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * 普通XML标签(不包含子标签)，具有标签名和属性的读取
 */
public final class XmlTag {

    public final String tagName;
    /**
     * 存储属性
     */
    public HashMap<String, String> attributes;

    public XmlTag(String tagName) {
        this.tagName = tagName;
        this.attributes = new HashMap();
    }

    /**
     * Returns "" both for a missing key and for a key mapped to null, so callers cannot tell those
     * apart from an empty attribute value.
     */
    public final String getAttribute(String attrName) {
        Intrinsics.checkNotNullParameter(attrName, "attrName");
        String value = this.attributes.get(attrName);
        return value == null ? "" : value;
    }

    @Override
    public final String toString() {
        StringBuilder builder = LogUtil.newBuilder("[Tag:");
        builder.append(this.tagName);
        builder.append("];Attr[");
        // The read-only view is used only for printing. Its text is the HashMap's, such as "{a=1}"
        // for one attribute a with value 1.
        Map<String, String> unmodifiableMap = Collections.unmodifiableMap(this.attributes);
        Intrinsics.checkNotNullExpressionValue(unmodifiableMap, "unmodifiableMap(_attributesMap)");
        builder.append(unmodifiableMap);
        builder.append(']');
        return builder.toString();
    }
}
