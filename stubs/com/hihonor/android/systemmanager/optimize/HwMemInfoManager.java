/*
 * Stand-in for com.hihonor.android.systemmanager.optimize.HwMemInfoManager (STANDIN).
 */
package com.hihonor.android.systemmanager.optimize;

public class HwMemInfoManager {
}
