/*
 * Loads the name attribute of each row in an asset XML file into a shared list once, at class
 * initialization, and answers whether a given package name is in that list; the network app list
 * uses it to keep apps out of its filtered subset.
 */
package netapp.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.HwLog2;
import app.xml.XmlParseException;
import app.context2.SystemUtils;
import xml.tag.XmlTag;

public final class RemoveWifiWhitelist {

    public static final ArrayList<String> removeWifiNames = new ArrayList<>();

    static {
        final Context context = SystemUtils.appContext;
        try {
            Iterator<XmlTag> it = ((List<XmlTag>) (List<?>) SystemUtils.parseAssetSimpleRows(context,
                    "netaccess/hsm_netaccess_system_remove_wifi_enabled.xml")).iterator();
            while (it.hasNext()) {
                removeWifiNames.add(it.next().getAttribute("name"));
            }
        } catch (XmlParseException unused) {
            HwLog2.errorLog("SystemRemoveWifiEnable", "initXml occur XmlParserException!");
        }
    }

    public static final ArrayList<String> getRemoveWifiNames() {
        return removeWifiNames;
    }

    public static final boolean isRemoveWifiEnabled(String name) {
        return removeWifiNames.contains(name);
    }
}
