/*
 * Merges rule entries from an optional XML file on disk with an XML resource chosen by the
 * subclass's resource id, applying the same "package" / "name" field selection to both. Disk
 * entries load first. Resource entries then replace any equal disk entries and are appended. Each
 * source's parse error is logged and that source ignored, so a list is always returned.
 */
package com.hihonor.library.grule.rules.xml;

import android.content.Context;

import app.log.HwLog2;
import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.xml.XmlField;
import app.xml.XmlFieldList;
import app.xml.XmlParseException;
import app.context2.SystemUtils;

public abstract class BaseResXmlRule extends BaseXmlRule {
    /**
     * Id of the XML resource that holds the built-in rules; it is parsed through the given
     * context.
     */
    public abstract int getResId();

    @Override
    public final ArrayList loadRules(Context context) {
        ArrayList diskEntries;
        Intrinsics.checkNotNullParameter(context, "context");
        String diskPath = getDiskPath();
        int resId = getResId();
        XmlFieldList xmlFieldList = new XmlFieldList("package", new String[]{"name"});
        XmlField xmlField = new XmlField("name");
        Intrinsics.checkNotNullParameter(diskPath, "diskPath");
        ArrayList arrayList = new ArrayList();
        ArrayList resEntries = null;
        try {
            Boolean diskFileExists;
            // A blank disk path means there is no disk source; File.exists is only called for a
            // non-empty path.
            if (diskPath.length() > 0) {
                diskFileExists = Boolean.valueOf(new File(diskPath).exists());
            } else {
                diskFileExists = null;
            }
            if (diskFileExists != null ? diskFileExists.booleanValue() : false) {
                diskEntries = SystemUtils.INSTANCE.filterAndMapList(SystemUtils.parseDiskSimpleRows(diskPath), xmlFieldList, xmlField);
            } else {
                diskEntries = null;
            }
        } catch (XmlParseException unused) {
            // On a malformed disk file, only the resource rules make it into the result.
            HwLog2.errorLog("XmlParsers", "parse xml safe but it occurs xml parse exception with extra msg xmlAttrValueListAfterMerged: parse disk xml file");
            diskEntries = null;
        }
        if (diskEntries != null) {
            arrayList.addAll(diskEntries);
        }
        try {
            resEntries = SystemUtils.INSTANCE.filterAndMapList(SystemUtils.INSTANCE.parseResXmlRows(resId, context), xmlFieldList, xmlField);
        } catch (XmlParseException unused) {
            HwLog2.errorLog("XmlParsers", "parse xml safe but it occurs xml parse exception with extra msg xmlAttrValueListAfterMerged: parse res xml file");
        }
        // resource entries replace equal disk entries and come last
        if (resEntries != null) {
            // For example, disk [x, y, x] and resource [x] give [y] after removeAll (all copies
            // go), then [y, x].
            arrayList.removeAll(resEntries);
            arrayList.addAll(resEntries);
        }
        return arrayList;
    }
}
