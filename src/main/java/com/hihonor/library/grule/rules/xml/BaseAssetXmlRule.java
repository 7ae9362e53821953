/*
 * Builds a rule list by merging an optional XML file on disk with an XML asset named by the
 * subclass. Both sources are parsed with the same "package" / "name" field selection. A parse
 * failure in either source is logged and only that source is dropped, so the result is empty in
 * the worst case, never null.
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

public abstract class BaseAssetXmlRule extends BaseXmlRule {
    /**
     * Asset file name for the bundled rules; together with getDiskPath from the base class it
     * fixes both sources.
     */
    public abstract String getAssetFile();

    @Override
    public final ArrayList loadRules(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String diskPath = getDiskPath();
        String assetFile = getAssetFile();
        XmlFieldList xmlFieldList = new XmlFieldList("package", new String[]{"name"});
        XmlField xmlField = new XmlField("name");
        Intrinsics.checkNotNullParameter(diskPath, "diskPath");
        Intrinsics.checkNotNullParameter(assetFile, "assetFile");
        ArrayList arrayList = new ArrayList();
        ArrayList assetEntries = null;
        ArrayList diskEntries;
        try {
            Boolean diskFileExists;
            // An empty disk path skips the file system check entirely, and the null result then
            // counts as "no disk file".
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
            // Disk parse failure is not fatal: the asset rules still load.
            HwLog2.errorLog("XmlParsers", "parse xml safe but it occurs xml parse exception with extra msg xmlAttrValueListAfterMerged: parse disk file");
            diskEntries = null;
        }
        if (diskEntries != null) {
            arrayList.addAll(diskEntries);
        }
        try {
            assetEntries = SystemUtils.INSTANCE.parseAssetSimpleFiltered(context, assetFile, xmlFieldList, xmlField);
        } catch (XmlParseException unused) {
            HwLog2.errorLog("XmlParsers", "parse xml safe but it occurs xml parse exception with extra msg xmlAttrValueListAfterMerged: parse asset file");
        }
        // asset entries replace equal disk entries and come last
        if (assetEntries != null) {
            // removeAll drops every disk entry equal to an asset entry, so the asset version wins
            // and no duplicates remain; e.g. disk [a, b] and asset [b, c] become [a], then [a, b,
            // c].
            arrayList.removeAll(assetEntries);
            arrayList.addAll(assetEntries);
        }
        return arrayList;
    }
}
