/*
 * Stand-in for com.hihonor.android.net.ConnectivityManagerEx (the vendor SDK's connectivity extras
 * for dual-SIM data). Its per-slot methods are looked up by reflection and are absent here, so
 * callers treat the device as single-data-SIM.
 */
package com.hihonor.android.net;

public class ConnectivityManagerEx {
    private static final ConnectivityManagerEx INSTANCE = new ConnectivityManagerEx();

    public static ConnectivityManagerEx getDefault() {
        return INSTANCE;
    }
}
