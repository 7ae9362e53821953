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

/**
 * Rule list built from an optional disk file plus a compiled XML resource.
 */
public abstract class BaseResXmlRule extends BaseXmlRule {
    public abstract int getResId();

    @Override
    public final ArrayList loadRules(Context context) {
        ArrayList filterAndMapList;
        Intrinsics.checkNotNullParameter(context, "context");
        String diskPath = getDiskPath();
        int resId = getResId();
        XmlFieldList xmlFieldList = new XmlFieldList("package", new String[]{"name"});
        XmlField xmlField = new XmlField("name");
        Intrinsics.checkNotNullParameter(diskPath, "diskPath");
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = null;
        try {
            Boolean valueOf;
            // An empty disk path skips the disk source, as does a path whose file does not exist.
            if (diskPath.length() > 0) {
                valueOf = Boolean.valueOf(new File(diskPath).exists());
            } else {
                valueOf = null;
            }
            if (valueOf != null ? valueOf.booleanValue() : false) {
                filterAndMapList = SystemUtils.INSTANCE.filterAndMapList(SystemUtils.parseDiskSimpleRows(diskPath), xmlFieldList, xmlField);
            } else {
                filterAndMapList = null;
            }
        } catch (XmlParseException unused) {
            HwLog2.errorLog("XmlParsers", "parse xml safe but it occurs xml parse exception with extra msg xmlAttrValueListAfterMerged: parse disk xml file");
            filterAndMapList = null;
        }
        if (filterAndMapList != null) {
            arrayList.addAll(filterAndMapList);
        }
        try {
            // Unlike the asset variant, the resource rows are parsed first and filtered to package
            // names separately.
            arrayList2 = SystemUtils.INSTANCE.filterAndMapList(SystemUtils.INSTANCE.parseResXmlRows(resId, context), xmlFieldList, xmlField);
        } catch (XmlParseException unused2) {
            HwLog2.errorLog("XmlParsers", "parse xml safe but it occurs xml parse exception with extra msg xmlAttrValueListAfterMerged: parse res xml file");
        }
        // resource entries replace equal disk entries and come last
        if (arrayList2 != null) {
            // Every equal disk entry goes, repeats included. E.g. disk [x, y, y] and resource [y]
            // give [x, y].
            arrayList.removeAll(arrayList2);
            arrayList.addAll(arrayList2);
        }
        return arrayList;
    }
}
