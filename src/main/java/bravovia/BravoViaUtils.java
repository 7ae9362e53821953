/*
 * Reads and changes per-uid network restrictions through the platform network policy manager,
 * where a uid's policy is a bit mask using bits 1, 2 and 4. Access type 1 pairs with bit 1, plus
 * bit 4 while data roaming, and type 2 pairs with bit 2. Each static method fetches the manager
 * afresh and, when it is null, does nothing or returns its default. resetUidPolicy also updates
 * the app's flag in NetAppListCache, and applyNetPolicies removes a uid's stored note when it
 * lifts a restriction.
 */
package bravovia;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;

import netapp.cache.NetAppListCache;

import app.utils2.SimNetworkUtils;

import app.context2.SystemUtils;

import app.helper.LogUtil;

import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;

public final class BravoViaUtils {

    /**
     * Immutable request in which policy 1 adds the restriction for the type and policy 0 removes
     * it, as applied by applyNetPolicies. Equality and hash use all three fields.
     */
    public static final class BravoViaBean {
        public final int policy;
        public final int type;
        public final int uid;

        public BravoViaBean(int policy, int type, int uid) {
            this.policy = policy;
            this.type = type;
            this.uid = uid;
        }

        public final int getPolicy() {
            return this.policy;
        }

        public final int getType() {
            return this.type;
        }

        public final int getUid() {
            return this.uid;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof BravoViaBean)) {
                return false;
            }
            BravoViaBean bravoViaBean = (BravoViaBean) obj;
            if (this.policy != bravoViaBean.policy) {
                return false;
            }
            if (this.type != bravoViaBean.type) {
                return false;
            }
            return this.uid == bravoViaBean.uid;
        }

        @Override
        public final int hashCode() {
            // Equal to (policy * 31 + type) * 31 + uid; for policy 1, type 2, uid 10 that is 33 *
            // 31 + 10 = 1033.
            return Integer.hashCode(this.uid) + ((Integer.hashCode(this.type) + (Integer.hashCode(this.policy) * 31)) * 31);
        }

        @Override
        public final String toString() {
            return LogUtil.newBuilder("BravoViaBean(policy=").append(this.policy)
                    .append(", type=").append(this.type).append(", uid=")
                    .append(this.uid).append(')').toString();
        }
    }

    /**
     * Returns the raw bit mask, or 0 when the manager is null, so a null manager looks the same as
     * no restriction.
     */
    public static final int getUidPolicy(int uid) {
        IHwNetworkPolicyManager policyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (policyManager != null) {
            return policyManager.getHwUidPolicy(uid);
        }
        return 0;
    }

    /**
     * Unlike getUidPolicy, a null manager gives false here, so this is not the same as testing
     * getUidPolicy(uid) == 0.
     */
    public static final boolean isUidUnrestricted(int uid) {
        IHwNetworkPolicyManager policyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        return policyManager != null && policyManager.getHwUidPolicy(uid) == 0;
    }

    /**
     * Returns true when the uid may use the type. Type 1 checks bit 1,
     * and bit 4 as well while data roaming. Type 2 checks bit 2. Other types are always true. A
     * missing manager gives false. Example: policy 4 with type 1 is true when not roaming and
     * false when roaming.
     */
    public static final boolean isNetworkAccessAllowed(int uid, int type) {
        boolean allowed = false;
        IHwNetworkPolicyManager policyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (policyManager != null) {
            int policy = policyManager.getHwUidPolicy(uid);
            if (type != 1) {
                if (type == 2) {
                    allowed = (policy & 2) == 0;
                } else {
                    allowed = true;
                }
            } else {
                boolean mobileAllowed = (policy & 1) == 0;
                boolean roamingAllowed = (policy & 4) == 0;
                allowed = !SimNetworkUtils.isDataRoaming() ? mobileAllowed : mobileAllowed && roamingAllowed;
            }
        }
        return allowed;
    }

    /**
     * Lifts the restriction for one type; types other than 1 and 2 do nothing. Type 1 removes bit
     * 4 only while roaming, so outside roaming that bit stays set; it then sets the cache flag to
     * 2 when roaming and to 0 otherwise. Type 2 sets cache flag 1.
     */
    public static final void resetUidPolicy(int uid, int type) {
        IHwNetworkPolicyManager policyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (policyManager != null) {
            if (type == 1) {
                boolean isDataRoaming = SimNetworkUtils.isDataRoaming();
                policyManager.removeHwUidPolicy(uid, 1);
                if (isDataRoaming) {
                    policyManager.removeHwUidPolicy(uid, 4);
                }
                Integer num = isDataRoaming ? 2 : 0;
                NetAppListCache.updateAppFlag(uid, num.intValue(), true);
                return;
            }
            if (type == 2) {
                policyManager.removeHwUidPolicy(uid, 2);
                NetAppListCache.updateAppFlag(uid, 1, true);
            }
        }
    }

    /**
     * Applies each bean in order; a null array is rejected before anything happens, and an empty
     * one does nothing. Policy 1 adds the type's bit, policy 0 removes it, and any other policy is
     * only logged. Types other than 1 and 2 map to bit 4 here, unlike resetUidPolicy, which
     * ignores them.
     */
    public static final void applyNetPolicies(BravoViaBean... arrayOfBravoViaBeans) {
        SharedPreferences sp_note;
        Intrinsics.checkNotNullParameter(arrayOfBravoViaBeans, "arrayOfBravoViaBeans");
        IHwNetworkPolicyManager iHwNetworkPolicyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
        if (iHwNetworkPolicyManager != null) {
            int policy;
            int length = arrayOfBravoViaBeans.length;
            int index = 0;
            while (index < length) {
                BravoViaBean bravoViaBean = arrayOfBravoViaBeans[index];
                index += 1;
                policy = bravoViaBean.getPolicy();
                if (policy != 0) {
                    if (policy != 1) {
                        HwLog2.infoLog("BravoViaUtils", "set network access but no match access type.");
                    } else if (bravoViaBean.getType() == 1) {
                        iHwNetworkPolicyManager.addHwUidPolicy(bravoViaBean.getUid(), 1);
                    } else if (bravoViaBean.getType() == 2) {
                        iHwNetworkPolicyManager.addHwUidPolicy
                        (bravoViaBean.getUid(), 2);
                    } else {
                        iHwNetworkPolicyManager.addHwUidPolicy
                        (bravoViaBean.getUid(), 4);
                    }
                } else {
                    if (bravoViaBean.getType() == 1) {
                        iHwNetworkPolicyManager.removeHwUidPolicy(bravoViaBean.getUid(), 1);
                    } else if (bravoViaBean.getType() == 2) {
                        iHwNetworkPolicyManager.removeHwUidPolicy(bravoViaBean.getUid(), 2);
                    } else {
                        iHwNetworkPolicyManager.removeHwUidPolicy(bravoViaBean.getUid(), 4);
                    }

                    // drop the stored note for this uid once access is restored
                    Context context = SystemUtils.getAppContext();
                    // Notes are keyed by the uid as a decimal string, and only a non-empty note is
                    // removed. apply() updates the preferences in memory at once and writes them
                    // to disk in the background.
                    String uid = String.valueOf(bravoViaBean.getUid());
                    if (context != null) {
                        sp_note = context.getSharedPreferences("note_preferences", Context.MODE_MULTI_PROCESS);
                        if (sp_note != null) {
                            SharedPreferences.Editor sp_editor;
                            String note = sp_note.getString(uid, null);
                            if (note != null && note.length() != 0) {
                                sp_editor = sp_note.edit();
                                sp_editor.remove(uid).apply();
                            }
                        }
                    }
                }
            }
        }
    }
}
