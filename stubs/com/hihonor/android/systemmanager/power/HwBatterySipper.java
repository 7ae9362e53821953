/*
 * Stand-in for com.hihonor.android.systemmanager.power.HwBatterySipper (STANDIN).
 */
package com.hihonor.android.systemmanager.power;

public class HwBatterySipper {
}
