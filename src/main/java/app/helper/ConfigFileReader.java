package app.helper;

import com.hihonor.android.cust.HwCfgFilePolicy;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Finds the device's customization files (the highest-priority copy across the config
 * partitions) and reads the feature switch file, a list of name/value items.
 */
public final class ConfigFileReader {
    /** The feature switch file: items such as {@code <item name="hsm_antivirus" value="true"/>}. */
    public static final String CONFIG_FILE = "/system/etc/xml/hsm/hsm_feature_config.xml";

    private static final String DEFAULT_DIR = "/system/etc/";

    private ConfigFileReader() {
    }

    /**
     * The path of the config file fileName. When no partition holds it, withDefault gives the
     * system path where it would be, and otherwise null.
     */
    public static String read(String fileName, boolean withDefault) {
        File file = HwCfgFilePolicy.getCfgFile(fileName, 0);
        if (file != null) {
            return file.getPath();
        }
        return withDefault ? DEFAULT_DIR + fileName : null;
    }

    /** Puts each item's name and value attributes into map. */
    public static void parseConfig(Map<String, String> map, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getAttributeValue(null, "name");
                String value = parser.getAttributeValue(null, "value");
                if (name != null && value != null) {
                    map.put(name, value);
                }
            }
        }
    }
}
