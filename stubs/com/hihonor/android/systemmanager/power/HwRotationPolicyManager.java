/*
 * Stand-in for com.hihonor.android.systemmanager.power.HwRotationPolicyManager (STANDIN).
 */
package com.hihonor.android.systemmanager.power;

public class HwRotationPolicyManager {
}
