/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.INetworkPolicyListenerEx (told of
 * network-policy changes: a uid's policies, and data saver on or off).
 */
package com.hihonor.android.systemmanager.netassistant;

public abstract class INetworkPolicyListenerEx {
    public void onUidPoliciesChanged(int uid, int uidPolicies) {
    }

    public void onRestrictBackgroundChanged(boolean restrictBackground) {
    }
}
