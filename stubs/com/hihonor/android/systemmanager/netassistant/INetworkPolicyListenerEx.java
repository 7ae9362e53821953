/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.INetworkPolicyListenerEx (STANDIN).
 */
package com.hihonor.android.systemmanager.netassistant;

public interface INetworkPolicyListenerEx {
}
