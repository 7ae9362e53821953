/*
 * Stand-in for com.hihonor.android.net.wifi.WifiManagerEx (STANDIN).
 */
package com.hihonor.android.net.wifi;

public class WifiManagerEx {
}
