/*
 * Serves two plugins with one class, chosen by type. Type 0 is the permission whitelist at
 * permissionListUri; any other type is the super whitelist at superListUri. Only type 1 parses
 * content, from the asset supperWhiteList.xml, giving one packageName/value row per package
 * element. Every other type gets an empty list, which DbConfigPlugin.insertAll rejects.
 */
package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.helper.LogUtil;
import app.context2.SystemUtils;
import app.log2.Logger2;
import app.recommend2.RecommendTableUris;
import app.xml.XmlParseException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class WhiteListConfigPlugin extends DbConfigPlugin {
    /**
     * getTableUri and getPluginName test for 0, but parseContent tests for 1. So type 2 would get
     * the super-list uri with an empty row list.
     */
    public final int type;

    public WhiteListConfigPlugin(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public final Uri getTableUri() {
        switch (this.type) {
            case 0:
                return RecommendTableUris.permissionListUri;
            default:
                return RecommendTableUris.superListUri;
        }
    }

    @Override
    public final List parseContent(Context context, InputStream is) {
        switch (this.type) {
            case 1:
                ArrayList rows = new ArrayList(40);
                // A single ContentValues is cleared and refilled for each package. Each row is
                // added as a copy, so the next clear leaves stored rows untouched.
                ContentValues contentValues = new ContentValues();
                try {
                    Element supperWhiteListElement = SystemUtils.parseAssetXmlRootElement(context, "cloud/zenberix/supperWhiteList.xml");
                    NodeList supperWhiteNodeList = supperWhiteListElement.getElementsByTagName("package");
                    int supperWhiteNum = supperWhiteNodeList.getLength();
                    for (int i = 0; i < supperWhiteNum; i++) {
                        contentValues.clear();
                        Element cellWhiteElement = (Element) supperWhiteNodeList.item(i);
                        // A missing attribute comes back from DOM as an empty string and is stored
                        // as such.
                        String pkgNameStr = cellWhiteElement.getAttribute("packageName");
                        String valueStr = cellWhiteElement.getAttribute("value");
                        contentValues.put("packageName", pkgNameStr);
                        contentValues.put("value", valueStr);
                        rows.add(new ContentValues(contentValues));
                    }
                } catch (XmlParseException e) {
                    // Rows gathered before the exception are still returned, which may be none.
                    Logger2.logError("SupperWhiteListParsePlugin", LogUtil.newBuilder("XmlParserException: ").append(e.getMessage()).toString());
                }
                return rows;
            default:
                return new ArrayList(16);
        }
    }

    @Override
    public final String getPluginName() {
        switch (this.type) {
            case 0:
                return "PermissionWhiteListParsePlugin";
            default:
                return "SupperWhiteListParsePlugin";
        }
    }

    @Override
    public final void onInitCompleted(String version) {
        // Only logs, under the same name getPluginName returns for this type.
        if (this.type != 0) {
            Logger2.logInfo("SupperWhiteListParsePlugin", "onInitCompleted isUpgrade");
        } else {
            Logger2.logInfo("PermissionWhiteListParsePlugin", "onInitCompleted isUpgrade");
        }
    }
}
