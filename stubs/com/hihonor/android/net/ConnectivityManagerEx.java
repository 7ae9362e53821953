/*
 * Stand-in for com.hihonor.android.net.ConnectivityManagerEx (STANDIN).
 */
package com.hihonor.android.net;

public class ConnectivityManagerEx {
}
