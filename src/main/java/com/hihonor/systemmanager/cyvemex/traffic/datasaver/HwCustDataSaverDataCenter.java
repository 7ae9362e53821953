/*
 * Default hooks for the data saver data center: no uid is filtered and no entry counts as
 * invisible.
 */
package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import java.util.Collections;
import java.util.List;

import app.datasaver.DataSaverEntry;

public class HwCustDataSaverDataCenter {
    public List<Integer> getFilterUidList() {
        return Collections.emptyList();
    }

    public boolean isInvisibleList(DataSaverEntry appEntry, List<Integer> invisibleUidList) {
        return false;
    }
}
