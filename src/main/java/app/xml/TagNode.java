/*
 * Holds one XML tag name and a mutable attribute map.
 */
package app.xml;

import android.util.ArrayMap;

import app.helper.LogUtil;

public final class TagNode {
    public String tag;
    public ArrayMap attributes;

    public TagNode(String tag) {
        this.tag = tag;
        attributes = new ArrayMap();
    }

    /**
     * Formats as "[Tag:name];Attr[{…}]" using the map's own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = LogUtil.newBuilder("[Tag:");
        builder.append(tag).append("];Attr[").append(attributes.toString()).append("]");
        return builder.toString();
    }
}
