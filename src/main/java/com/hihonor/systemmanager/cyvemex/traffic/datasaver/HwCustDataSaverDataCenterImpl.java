/*
 * Hides configured apps from the data saver list. Package names come from the name attribute of
 * each row in a configuration XML file, and getFilterUidList maps them to uids through
 * PackageManager, skipping packages that cannot be found. isInvisibleList then checks an entry's
 * uid against that list. The file is parsed again on each getFilterUidList call.
 */
package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import app.helper.ConfigFileReader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context2.SystemUtils;
import app.datasaver.DataSaverEntry;
import app.log.HwLog2;
import app.xml.XmlParseException;
import xml.tag.XmlTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HwCustDataSaverDataCenterImpl extends HwCustDataSaverDataCenter {
    private static final String ATTR_NAME = "name";
    /**
     * Resolved once when the class loads; an empty path means no app is hidden.
     */
    private static final String CUST_APP_LIST_FILE_PATH = ConfigFileReader.read("xml/netaccess/hn_invisible_apps_data_saver.xml", false);
    private static final int ERROR_UID = -1;
    private static final String TAG = "HwCustDataSaverDataCenterImpl";
    private Context mContext;

    public HwCustDataSaverDataCenterImpl(Context context) {
        this.mContext = context;
    }

    private List<String> getDataSaverInvisibleList() {
        List<String> invisibleList = new ArrayList<>();
        if (TextUtils.isEmpty(CUST_APP_LIST_FILE_PATH)) {
            return invisibleList;
        }
        try {
            List<XmlTag> iterableXmlTags = (List<XmlTag>) (List<?>) SystemUtils.parseDiskSimpleRows(CUST_APP_LIST_FILE_PATH);
            for (XmlTag tag : iterableXmlTags) {
                invisibleList.add(tag.getAttribute("name"));
            }
        } catch (XmlParseException e) {
            HwLog2.errorLog(TAG, "init hn_invisible_apps_data_saver.xml failed, occur XmlParserException");
        }
        return invisibleList;
    }

    private int getUid(String pkgName, PackageManager pm) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 1);
            return info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog(TAG, "Exception: NameNotFoundException");
            // -1 marks an unknown package, and getFilterUidList leaves it out.
            return -1;
        }
    }

    @Override
    public List<Integer> getFilterUidList() {
        List<String> pkgList = getDataSaverInvisibleList();
        PackageManager pm = this.mContext.getPackageManager();
        if (pkgList.isEmpty() || pm == null) {
            // Collections.emptyList is immutable, so callers cannot add to this result.
            return Collections.emptyList();
        }
        List<Integer> uidList = new ArrayList<>();
        for (String pkg : pkgList) {
            int uid = getUid(pkg, pm);
            if (uid != -1) {
                uidList.add(Integer.valueOf(uid));
            }
        }
        return uidList;
    }

    @Override
    public boolean isInvisibleList(DataSaverEntry appEntry, List<Integer> invisibleUidList) {
        if (appEntry == null || invisibleUidList == null || invisibleUidList.isEmpty()) {
            HwLog2.errorLog(TAG, "the isIninvisibleList is null");
            return false;
        }
        // Integers are compared by value, so an entry with uid 10123 matches when the list holds
        // 10123.
        return invisibleUidList.contains(Integer.valueOf(appEntry.uid));
    }
}
