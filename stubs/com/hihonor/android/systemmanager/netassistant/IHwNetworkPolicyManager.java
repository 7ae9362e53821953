/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager (STANDIN).
 */
package com.hihonor.android.systemmanager.netassistant;

public interface IHwNetworkPolicyManager {
}
