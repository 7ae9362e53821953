/*
 * Stand-in for com.hihonor.android.systemmanager.power.HwBatterySipper (one consumer in the vendor's
 * battery statistics).
 */
package com.hihonor.android.systemmanager.power;

public class HwBatterySipper {
}
