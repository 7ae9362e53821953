/*
 * Stand-in for com.hihonor.android.net.NetworkStatsEx (STANDIN).
 */
package com.hihonor.android.net;

public class NetworkStatsEx {
}
