/*
 * Stand-in for com.hihonor.framework.common.hianalytics.HianalyticsBaseData (the vendor network
 * framework's base of an analytics record): keys and values in the order put.
 */
package com.hihonor.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> mData = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        if (key != null && value != null) {
            mData.put(key, value);
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return mData;
    }
}
