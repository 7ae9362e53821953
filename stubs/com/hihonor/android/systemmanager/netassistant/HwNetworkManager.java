/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.HwNetworkManager (STANDIN).
 */
package com.hihonor.android.systemmanager.netassistant;

public class HwNetworkManager {
}
