/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager (the vendor SDK's
 * wrapper over the hidden network-policy API: per-uid background-data policies and data saver).
 * Hands on to android.net.NetworkPolicyManager.
 */
package com.hihonor.android.systemmanager.netassistant;

import android.net.NetworkPolicyManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class INetworkPolicyManager {
    private final NetworkPolicyManager mManager;
    private final Map<INetworkPolicyListenerEx, NetworkPolicyManager.Listener> mListeners = new ConcurrentHashMap<>();

    INetworkPolicyManager(NetworkPolicyManager manager) {
        mManager = manager;
    }

    /** 0 no policy, 1 background data allowed on metered networks despite data saver (its allow-list), 2 rejected there. */
    public int getBackgroundPolicy(int which) {
        switch (which) {
            case 1:
                return NetworkPolicyManager.POLICY_ALLOW_METERED_BACKGROUND;
            case 2:
                return NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND;
            default:
                return NetworkPolicyManager.POLICY_NONE;
        }
    }

    public int getUidPolicy(int uid) {
        return mManager.getUidPolicy(uid);
    }

    public void setUidPolicy(int uid, int policy) {
        mManager.setUidPolicy(uid, policy);
    }

    public int[] getUidsWithPolicy(int policy) {
        return mManager.getUidsWithPolicy(policy);
    }

    public boolean getRestrictBackground() {
        return mManager.getRestrictBackground();
    }

    public void setRestrictBackground(boolean restrict) {
        mManager.setRestrictBackground(restrict);
    }

    public void registerListener(INetworkPolicyListenerEx listener) {
        NetworkPolicyManager.Listener bridge = new NetworkPolicyManager.Listener() {
            @Override
            public void onUidPoliciesChanged(int uid, int uidPolicies) {
                listener.onUidPoliciesChanged(uid, uidPolicies);
            }

            @Override
            public void onRestrictBackgroundChanged(boolean restrictBackground) {
                listener.onRestrictBackgroundChanged(restrictBackground);
            }
        };
        mListeners.put(listener, bridge);
        mManager.registerListener(bridge);
    }

    public void unRegisterListener(INetworkPolicyListenerEx listener) {
        NetworkPolicyManager.Listener bridge = mListeners.remove(listener);
        if (bridge != null) {
            mManager.unregisterListener(bridge);
        }
    }
}
