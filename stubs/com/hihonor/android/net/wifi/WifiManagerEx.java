/*
 * Stand-in for com.hihonor.android.net.wifi.WifiManagerEx (the vendor SDK's access to WifiManager's
 * hidden hotspot API). Hands on to android.net.wifi.WifiManager.
 */
package com.hihonor.android.net.wifi;

import android.net.wifi.WifiManager;

public class WifiManagerEx {
    public static String getWifiApStateChangedAction() {
        return WifiManager.WIFI_AP_STATE_CHANGED_ACTION;
    }

    public static String getExtraWifiApState() {
        return WifiManager.EXTRA_WIFI_AP_STATE;
    }

    public static int getWifiApStateDisabled() {
        return WifiManager.WIFI_AP_STATE_DISABLED;
    }

    public static int getWifiApStateEnabled() {
        return WifiManager.WIFI_AP_STATE_ENABLED;
    }

    public static boolean isWifiApEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiApEnabled();
    }
}
