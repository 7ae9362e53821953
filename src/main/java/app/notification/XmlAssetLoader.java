/*
 * Opens the applock/high_priority_unlock_apps.xml asset, feeds it to a pull parser, and lets
 * EnvironmentUtil fill a new list from its attributes. Each open or parse error is logged under
 * its own message before the caller sees the failure, and the stream is closed on every path
 * through the try.
 */
package app.notification;

import android.content.Context;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callback.EnvironmentUtil;
import app.hsm.SmartHelper;
import app.log.HwLog2;
import app.xml.XmlParseException;

public final class XmlAssetLoader {

    public static final int version = 0;

    // Reads the bundled list; a missing context yields an empty list, a parse failure throws.
    public static List loadHighPriorityUnlockApps(Context context) {
        // null doubles as the failure marker: every catch resets it, so the check after the try
        // throws.
        List simpleXmlLists = null;

        if (context != null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(String.format("%s/high_priority_unlock_apps.xml", "applock"));
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                simpleXmlLists = new ArrayList();
                EnvironmentUtil.INSTANCE.parseXmlAttributes((ArrayList) simpleXmlLists, parser);
            } catch (FileNotFoundException e) {
                HwLog2.errorLog("f", "parseSimpleXml catch FileNotFoundException.");
                simpleXmlLists = null;
            } catch (XmlPullParserException e) {
                HwLog2.errorLog("f", "parseSimpleXml catch XmlPullParserException.");
                simpleXmlLists = null;
            } catch (IOException e) {
                HwLog2.errorLog("f", "parseSimpleXml catch IOException.");
                simpleXmlLists = null;
            } finally {
                // This runs on both success and failure; in is still null if open threw.
                EnvironmentUtil.closeStream(in);
            }
        } else {
            // Collections.emptyList() cannot be modified, so a caller that adds to the result
            // fails in this case.
            simpleXmlLists = Collections.emptyList();
        }

        if (simpleXmlLists == null) {
            // Only the asset path goes into the message; the original exception is not attached.
            throw new XmlParseException(String.format("assetSimpleXmlRows parse failed:%s/high_priority_unlock_apps.xml","applock"));
        } else {
            return simpleXmlLists;
        }
    }

}
