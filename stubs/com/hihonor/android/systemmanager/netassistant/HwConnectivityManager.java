/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.HwConnectivityManager (STANDIN).
 */
package com.hihonor.android.systemmanager.netassistant;

public class HwConnectivityManager {
}
