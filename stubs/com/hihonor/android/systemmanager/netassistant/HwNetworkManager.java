/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.HwNetworkManager (the vendor SDK's way
 * to the network-policy services).
 */
package com.hihonor.android.systemmanager.netassistant;

import android.content.Context;
import android.net.NetworkPolicyManager;

public class HwNetworkManager {
    private static final IHwNetworkPolicyManager HW_POLICY_MANAGER = new IHwNetworkPolicyManager();

    public static INetworkPolicyManager getNetworkPolicyManager(Context context) {
        NetworkPolicyManager manager = context == null ? null : NetworkPolicyManager.from(context);
        return manager == null ? null : new INetworkPolicyManager(manager);
    }

    public static IHwNetworkPolicyManager getHwNetworkPolicyManager(Context context) {
        return HW_POLICY_MANAGER;
    }
}
