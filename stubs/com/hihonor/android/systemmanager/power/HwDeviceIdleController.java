/*
 * Stand-in for com.hihonor.android.systemmanager.power.HwDeviceIdleController (STANDIN).
 */
package com.hihonor.android.systemmanager.power;

public class HwDeviceIdleController {
}
