/*
 * Stand-in for com.hihonor.android.powerkit.adapter.PowerUsageState (STANDIN).
 */
package com.hihonor.android.powerkit.adapter;

public class PowerUsageState {
}
