/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.HwConnectivityManager (the vendor SDK's
 * access to the hidden tethering broadcast). Hands on to android.net.TetheringManager.
 */
package com.hihonor.android.systemmanager.netassistant;

import android.net.TetheringManager;

public class HwConnectivityManager {
    public static String getTetherStateChangedAction() {
        return TetheringManager.ACTION_TETHER_STATE_CHANGED;
    }
}
