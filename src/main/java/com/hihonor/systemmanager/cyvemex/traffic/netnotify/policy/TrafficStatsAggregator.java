/*
 * Builds per-package mobile traffic totals by reflectively calling getMobileTxBytes and
 * getMobileRxBytes on a shared HwTrafficStatsEx instance. Each raw HashMap result is filtered to
 * String-to-Long entries by copyLongValues. The two maps are then summed per package by
 * getMobileTrafficBytes. updateCache runs that read under a static lock and merges the result into
 * the shared bytesCache.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.util.ArrayMap;

import app.log.HwLog2;
import app.context.CommonUtils;
import app.helper.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TrafficStatsAggregator {
    public static final Object lock = new Object();
    /**
     * The instance and both method handles are resolved once at class load and reused by every
     * read.
     */
    public static Object hwTrafficStatsEx = CommonUtils.newInstanceOf("com.hihonor.systemmanager.cyvemex.HwTrafficStatsEx");
    public static Method mobileTxBytesMethod = CommonUtils.getMethodByClassName("com.hihonor.systemmanager.cyvemex.HwTrafficStatsEx", new Class[0], "getMobileTxBytes");
    public static Method mobileRxBytesMethod = CommonUtils.getMethodByClassName("com.hihonor.systemmanager.cyvemex.HwTrafficStatsEx", new Class[0], "getMobileRxBytes");
    /**
     * Per-package totals written by updateCache while holding lock.
     */
    public static final ArrayMap<String, Long> bytesCache = new ArrayMap<>();

    public static Map getMobileTrafficBytes() {
        Object txCall = CommonUtils.invokeMethod(hwTrafficStatsEx, mobileTxBytesMethod);
        ArrayMap<String, Long> txBytes;
        HashMap rawTxBytes = txCall instanceof HashMap ? (HashMap) txCall : null;
        // A result that is not a HashMap, including null, returns kotlin.collections.MapsKt.emptyMap() instead of a partial map.
        if (rawTxBytes == null) {
            return kotlin.collections.MapsKt.emptyMap();
        }
        txBytes = new ArrayMap<>();
        copyLongValues(rawTxBytes, txBytes);
        // An empty tx map is returned as is, so the rx method is never invoked.
        if (txBytes.isEmpty()) {
            return txBytes;
        } else {
            HwLog2.infoLog("NormalTrafficAnalysisEx", LogUtil.newBuilder("get txBytes size ").append(txBytes.size()).toString());

            Object rxCall = CommonUtils.invokeMethod(hwTrafficStatsEx, mobileRxBytesMethod);
            ArrayMap rxBytes = null;
            HashMap rawRxBytes = rxCall instanceof HashMap ? (HashMap) rxCall : null;
            // A failed rx read throws away the tx totals already collected.
            if (rawRxBytes == null) {
                return kotlin.collections.MapsKt.emptyMap();
            }

            rxBytes = new ArrayMap<>();
            copyLongValues(rawRxBytes, rxBytes);
            // An empty but valid rx map yields tx-only totals, unlike the failed case above, which
            // yields an empty map.
            if (rxBytes.isEmpty()) {
                return txBytes;
            } else {
                HwLog2.infoLog("NormalTrafficAnalysisEx", LogUtil.newBuilder("get rxBytes size ").append(rxBytes.size()).toString());
                // Sum transmitted and received bytes for keys present in both maps
                ArrayMap readyTrafficBytes = new ArrayMap();
                Iterator iterator = txBytes.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String pkg = (String)entry.getKey();
                    Long txBytesValue = (Long)entry.getValue();
                    // Packages found in only one map are dropped: tx {a=10, b=5} with rx {a=3}
                    // gives {a=13}.
                    if (rxBytes.containsKey(pkg)) {
                        long totalValue = ((long) txBytesValue) + ((Number) rxBytes.get(pkg)).longValue();
                        readyTrafficBytes.put(pkg, Long.valueOf(totalValue));
                    }
                }

                return readyTrafficBytes;
            }
        }
    }

    /**
     * Entries with a non-String key or a non-Long value, such as an Integer count, are skipped
     * rather than converted; later puts for the same key overwrite earlier ones.
     */
    public static final void copyLongValues(HashMap<?, ?> source, ArrayMap<String, Long> target) {
        Iterator iterator = source.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (key instanceof String && value instanceof Long) {
                target.put((String) key, (Long) value);
            }
        }
    }

    public static final void updateCache() {
        Object lock = TrafficStatsAggregator.lock;
        // The reflective reads and the cache writes all happen inside the lock, so two refreshes
        // cannot interleave their puts.
        synchronized(lock) {
            Map<String, Long> newTrafficBytes = getMobileTrafficBytes();
            Iterator iterator = newTrafficBytes.entrySet().iterator();

            // Existing keys are overwritten and none are removed, so a package absent from this
            // read keeps its previous total.
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                bytesCache.put((String)entry.getKey(), (Long) entry.getValue());
            }
        }
    }
}
