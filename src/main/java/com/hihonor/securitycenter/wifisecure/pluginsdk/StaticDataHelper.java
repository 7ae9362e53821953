package com.hihonor.securitycenter.wifisecure.pluginsdk;

import android.content.Context;
import android.content.SharedPreferences;

import app.context2.SystemUtils;
import app.log2.Logger2;

public class StaticDataHelper {
    private StaticDataHelper() {
    }

    /**
     * Adds one to a persisted counter that starts from 0, so the first call stores 1. commit()
     * writes synchronously.
     */
    public static void staticWifiSecureData() {
        SharedPreferences sharedPreferences = SystemUtils.appContext.getSharedPreferences("com.hihonor.securitycenter.threaddatastatic.wifisecure_detect", Context.MODE_MULTI_PROCESS);
        int count = sharedPreferences.getInt("wifisecure", 0) + 1;
        Logger2.logInfo("SecurityThreatDataStaticUtils", "staticWifiSecureData: " + count);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("wifisecure", count);
        editor.commit();
    }
}
