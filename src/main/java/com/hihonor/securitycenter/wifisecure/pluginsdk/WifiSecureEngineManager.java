/*
 * Builds a new list holding one new TmsWifiSecureEngine on each call. Callers get separate engines
 * and must call init on each before detecting.
 */
package com.hihonor.securitycenter.wifisecure.pluginsdk;

import com.hihonor.securitycenter.wifisecure.engine.TmsWifiSecureEngine;

import java.util.ArrayList;
import java.util.List;

public class WifiSecureEngineManager {
    private static final int ENGINE_SIZE = 1;

    private WifiSecureEngineManager() {
    }

    public static List<IWifiSecureEngine> getAllEngine() {
        ArrayList<IWifiSecureEngine> arrayList = new ArrayList<>(1);
        arrayList.add(new TmsWifiSecureEngine());
        return arrayList;
    }
}
