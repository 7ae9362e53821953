/*
 * Wraps the network policy service that the constructor fetches once. Each call is skipped, or
 * returns false, when that service is null. Subclasses implement onUidPolicyChanged, and the
 * listener forwards per-uid changes there. Restrict-background changes go to every
 * PolicyChangeListener in mListeners after casting this object to DataSaverDataCenter, so the
 * concrete instance must be that subclass. registerListener and unregisterListener attach and
 * detach this one listener object.
 */
package app.datasaver;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.log.HwLog2;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyListenerEx;
import com.hihonor.android.systemmanager.netassistant.INetworkPolicyManager;

import java.util.concurrent.ConcurrentHashMap;

public abstract class DataSaverFrameworkApi {
    private static final String TAG = "DataSaverFwkApi";

    public Context mContext;

    public final PackageManager mPackageManager;

    public INetworkPolicyManager mPolicyManager;

    /**
     * Shared by registerListener and unregisterListener, so the same instance is removed as was
     * added.
     */
    public INetworkPolicyListenerEx mPolicyListener = new INetworkPolicyListenerEx() {
        @Override
        public void onUidPoliciesChanged(int uid, int uidPolicies) {
            HwLog2.debugObjects(TAG, "uid = ", uid,
                    "  uidPolicies =  ", uidPolicies);
            DataSaverFrameworkApi.this.onUidPolicyChanged(uid, uidPolicies);
        }

        @Override
        public void onRestrictBackgroundChanged(boolean isOpen) {
            for (PolicyChangeListener listener
                    : ((DataSaverDataCenter) DataSaverFrameworkApi.this).mListeners) {
                listener.onRestrictBackgroundChanged(isOpen);
            }
        }
    };

    public abstract void onUidPolicyChanged(int uid, int uidPolicies);

    /**
     * Constructor
     *
     * @param context Context
     */
    public DataSaverFrameworkApi(@NonNull Context context) {
        this.mContext = context;
        this.mPolicyManager = HwNetworkManager.getNetworkPolicyManager(this.mContext);
        this.mPackageManager = this.mContext.getPackageManager();
    }

    public final PackageManager getPackageManager() {
        return this.mPackageManager;
    }

    public boolean isRestrictBackground() {
        // Reports false when the policy service is unavailable.
        return (this.mPolicyManager != null) ? this.mPolicyManager.getRestrictBackground() : false;
    }

    public void setRestrictBackground(boolean isOpen) {
        if (this.mPolicyManager != null) {
            this.mPolicyManager.setRestrictBackground(isOpen);
        }
    }

    public final void setUidPolicy(int uid, int policyType) {
        if (this.mPolicyManager != null) {
            this.mPolicyManager.setUidPolicy(uid, policyType);
        }
    }

    /**
     * Puts each uid that has the policy value from getBackgroundPolicy(2) into the map, mapped to
     * that value. Keys already present are overwritten and other keys are kept. Example: uids 1001
     * and 1002 add two entries with the same value. A null map, service or uid array only logs.
     */
    public final void loadBlacklist(ConcurrentHashMap<Integer, Integer> sparseIntArray) {
        String msg = "loadBlacklist, sparseIntArray or mPolicyManager is null";
        if ((sparseIntArray != null) && (this.mPolicyManager != null)) {
            int uidPolicy = this.mPolicyManager.getBackgroundPolicy(2);
            int[] uidsWithPolicy = this.mPolicyManager.getUidsWithPolicy(uidPolicy);
            if (uidsWithPolicy == null) {
                msg = "loadBlacklist, uidsWithPolicy is null";
                HwLog2.warnLog(TAG, msg);
                return;
            }
            for (int uid : uidsWithPolicy) {
                sparseIntArray.put(uid, this.mPolicyManager.getBackgroundPolicy(2));
            }
            return;
        }
        HwLog2.warnLog(TAG, msg);
    }

    /**
     * Same as loadBlacklist but with getBackgroundPolicy(1).
     */
    public final void loadWhitelist(ConcurrentHashMap<Integer, Integer> sparseIntArray) {
        String msg = "loadWhitelist, sparseIntArray or mPolicyManager is null";
        if ((sparseIntArray != null) && (this.mPolicyManager != null)) {
            int uidPolicy = this.mPolicyManager.getBackgroundPolicy(1);
            int[] uidsWithPolicy = this.mPolicyManager.getUidsWithPolicy(uidPolicy);
            if (uidsWithPolicy == null) {
                msg = "loadWhitelist, uidsWithPolicy is null";
                HwLog2.warnLog(TAG, msg);
                return;
            }
            for (int uid : uidsWithPolicy) {
                sparseIntArray.put(uid, this.mPolicyManager.getBackgroundPolicy(1));
            }
            return;
        }
        HwLog2.warnLog(TAG, msg);
    }

    public final void registerListener() {
        if (this.mPolicyManager != null) {
            this.mPolicyManager.registerListener(this.mPolicyListener);
        }
    }

    public final void unregisterListener() {
        if (this.mPolicyManager != null) {
            this.mPolicyManager.unRegisterListener(this.mPolicyListener);
        }
    }
}
