/*
 * Stand-in for com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager (the vendor's
 * own per-uid network policies, e.g. no mobile data or no Wi-Fi for an app, kept by its network
 * firewall service). That service is not here: the policy bits are kept in memory per uid.
 */
package com.hihonor.android.systemmanager.netassistant;

import android.util.SparseIntArray;

public class IHwNetworkPolicyManager {
    private final SparseIntArray mPolicies = new SparseIntArray();

    public synchronized int getHwUidPolicy(int uid) {
        return mPolicies.get(uid, 0);
    }

    public synchronized void addHwUidPolicy(int uid, int policy) {
        mPolicies.put(uid, mPolicies.get(uid, 0) | policy);
    }

    public synchronized void removeHwUidPolicy(int uid, int policy) {
        int left = mPolicies.get(uid, 0) & ~policy;
        if (left == 0) {
            mPolicies.delete(uid);
        } else {
            mPolicies.put(uid, left);
        }
    }

    /** Applies the kept policies again; they are only kept here, so there is nothing to push. */
    public void forceUpdatePolicy(boolean isMobile) {
    }
}
