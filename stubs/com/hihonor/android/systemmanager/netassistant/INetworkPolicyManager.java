/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager (STANDIN).
 */
package com.hihonor.android.systemmanager.netassistant;

public interface INetworkPolicyManager {
}
