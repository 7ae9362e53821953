/*
 * Loads a name-to-URL table once from the assets file config/urlsConfig.xml and serves lookups by
 * name. The constructor parses every "url" element, keying each by its "name" attribute with its
 * text content as the value. On the two caught parse errors it falls back to an empty table.
 * getUrl can prefer a "<name>_beta" entry depending on SystemUtilsKt.isSystemUserType.
 */
package app.hw;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import kotlin.collections.IntIterator;
import app.context2.SystemUtils;
import app.log.HwLog2;
import hi.SystemUtilsKt;
import app.utils.CommonHelper;
import app.xml.XmlParseException;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Url table read from assets config/urlsConfig.xml, keyed by the "name" attribute.
 */
public final class UrlConfig {
    /**
     * The single instance is built when UrlConfig is first initialized. SystemUtils.appContext
     * must already be set by then, because the XML is read only once.
     */
    public static final UrlConfig INSTANCE = InstanceHolder.INSTANCE;
    public Map<String, String> urls;

    public static final class InstanceHolder {
        public static final UrlConfig INSTANCE = new UrlConfig();
    }

    public UrlConfig() {
        StringBuilder sb;
        try {
            Context context = SystemUtils.appContext;
            Element rootElement = SystemUtils.parseAssetXmlRoot(context, "config/urlsConfig.xml");
            if (HwLog2.infoEnabled) {
                String tag = HwLog2.logTag;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("xmlRootElement root ");
                stringBuilder.append(rootElement.getTextContent());
                Log.i(tag, "UrlXmlParseUtil:" + stringBuilder.toString());
            }
            NodeList urlNodes = rootElement.getElementsByTagName("url");
            // The map is pre-sized to the node count, which is an upper bound since each element
            // adds at most one entry.
            this.urls = new ArrayMap(urlNodes.getLength());
            Iterator iterator = CommonHelper.untilRange(0, urlNodes.getLength()).iterator();
            while (iterator.hasNext()) {
                // untilRange(0, n) covers the indexes 0 through n-1. Its iterator is cast to
                // IntIterator to read primitive ints.
                Node item = urlNodes.item(((IntIterator) iterator).nextInt());
                if (HwLog2.infoEnabled) {
                    String tag = HwLog2.logTag;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("xmlRootElement node ");
                    stringBuilder.append(item);
                    Log.i(tag, "UrlXmlParseUtil:" + stringBuilder.toString());
                }
                if (item instanceof Element) {
                    // In DOM, a missing "name" attribute yields an empty string, so such an
                    // element is stored under the key "".
                    String attribute = ((Element) item).getAttribute("name");
                    if (HwLog2.infoEnabled) {
                        String tag = HwLog2.logTag;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("xmlRootElement name ");
                        stringBuilder.append(attribute);
                        Log.i(tag, "UrlXmlParseUtil:" + stringBuilder.toString());
                    }
                    String url = ((Element) item).getTextContent();
                    if (HwLog2.infoEnabled) {
                        sb = new StringBuilder();
                        sb.append("xmlRootElement url ");
                        sb.append(url);
                        Log.i(HwLog2.logTag, "UrlXmlParseUtil:" + sb.toString());
                    }
                    Map map = this.urls;
                    // If two elements share a name, the later one overwrites the earlier one.
                    map.put(attribute, url);
                }
            }
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog("UrlXmlParseUtil", "xmlRootElement IllegalArgumentException");
        } catch (XmlParseException e) {
            HwLog2.errorLog("UrlXmlParseUtil", "parseUpdateConfigTable() XmlParserException");
        }
        // This makes urls non-null after construction even when parsing failed partway or before
        // the map was created.
        Map map = this.urls;
        if (map == null) {
            map = new ArrayMap(0);
        }
        this.urls = map;
    }

    /**
     * Returns the url for the name, preferring its "_beta" entry when that check holds.
     */
    public final String getUrl(String urlName) {
        if (this.urls == null) {
            return "";
        }
        Map map = this.urls;
        String url = (String) map.get(urlName);
        // If isSystemUserType returns true, getUrl("help") first tries "help_beta" and falls back
        // to "help" when that entry is absent or empty. Otherwise only "help" is read.
        if (SystemUtilsKt.isSystemUserType()) {
            map = this.urls;
            url = (String) map.get(urlName + "_beta");
            if (TextUtils.isEmpty(url)) {
                map = this.urls;
                url = (String) map.get(urlName);
            }
        }
        // A missing or empty entry is returned as "", so callers never receive null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }
}
