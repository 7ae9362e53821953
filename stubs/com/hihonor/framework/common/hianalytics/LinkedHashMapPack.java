/*
 * Stand-in for com.hihonor.framework.common.hianalytics.LinkedHashMapPack (the vendor network
 * framework's ordered report builder): keys and values in the order put.
 */
package com.hihonor.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> mMap = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, Object value) {
        if (key != null && value != null) {
            mMap.put(key, String.valueOf(value));
        }
        return this;
    }

    public LinkedHashMap<String, String> getAll() {
        return mMap;
    }
}
