/*
 * Totals energy per app in two maps: energyMap, which buildTopSummary reports, and chargeMap.
 * buildTopSummary ranks energyMap from highest to lowest and writes the top entries, each with its
 * baseline from baselineMap.
 */
package com.hihonor.ralsano;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChargeEnergyStats {
    public ConcurrentHashMap<String, Long> energyMap = new ConcurrentHashMap<>();
    public int topCount;
    public ConcurrentHashMap<String, Long> baselineMap = new ConcurrentHashMap<>();
    /** Each app's energy over all windows of the last charge; energyMap holds one window only. */
    public ConcurrentHashMap<String, Long> chargeMap = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, Long> getEnergyMap() {
        return energyMap;
    }

    /**
     * Emits "name,baseline,energy;" for each of the top min(size, topCount) apps. For example,
     * energyMap {"a/b/cam"=500, "mail"=200} with topCount 1 and baselineMap {"a/b/cam"=120} gives
     * "cam,120,500;".
     */
    public final String buildTopSummary() {
        Set<Map.Entry<String, Long>> set = energyMap.entrySet();
        ArrayList<Map.Entry<String, Long>> energyMapList = new ArrayList<>(set);
        Collections.sort(energyMapList, new EnergyEntryComparator());
        int entryToCalcNum;
        if (energyMapList.size() < topCount) {
            entryToCalcNum = energyMapList.size();
        } else {
            entryToCalcNum = topCount;
        }
        String synValue = "";
        for (int i = 0; i < entryToCalcNum; i++) {
            Map.Entry<String, Long> mapping = energyMapList.get(i);
            Log.i("ChargeMonitorData", "top[" + i + "]app:" + mapping.getKey() + ",energy:" + mapping.getValue());
            long baseEnergy = 0;
            // Baselines are looked up by the full key, before the path is trimmed; a missing
            // baseline is written as 0.
            if (baselineMap.get(mapping.getKey()) != null) {
                baseEnergy = baselineMap.get(mapping.getKey());
            }
            String appName = mapping.getKey();
            String[] pathElements = appName.split("/");
            if (pathElements.length > 1) {
                appName = pathElements[pathElements.length - 1];
            }
            synValue = synValue + appName + "," + baseEnergy + "," + mapping.getValue() + ";";
        }
        return synValue;
    }

    public final void accumulateEnergy(long power, long slice, String appName) {
        // slice only gates the update; a non-positive slice adds nothing to either map.
        if (slice <= 0) {
            return;
        }
        energyMap.merge(appName, power, Long::sum);
        chargeMap.merge(appName, power, Long::sum);
    }

    public final void setBaselineMap(ConcurrentHashMap<String, Long> map) {
        // Keeps the given map itself, so later changes by the caller show up in the summary.
        baselineMap = map;
    }

    public final void setTopCount(int count) {
        topCount = count;
    }

}
