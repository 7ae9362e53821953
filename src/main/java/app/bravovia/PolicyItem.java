/*
 * Base for per-UID policy rows. Each item loads the UID's AppUidInfo and fetches the system
 * network policy manager once, at construction. Background and metered queries then read the UID's
 * policy bits again on every call. It also supplies a label sort key and a check for labels equal
 * to the UID.
 */
package app.bravovia;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;

import app.context2.SystemUtils;
import app.sort.SortKeyProvider;
import app.traffic3.AppTraffic;
import netapp2.AppUidInfo;
import kotlin.jvm.internal.Intrinsics;

public abstract class PolicyItem implements AppTraffic {

    public final IHwNetworkPolicyManager policyManager;
    public AppUidInfo uidInfo;
    public long lastTime;

    public PolicyItem(int uid) {
        uidInfo = AppUidInfo.create(uid);
        // This may be null, and then both permission checks return false.
        policyManager = HwNetworkManager.getHwNetworkPolicyManager(SystemUtils.getAppContext());
    }

    /**
     * Allowed only when the policy value has bit 1 clear; isMeteredAllowed tests bit 2 the same
     * way. Example: policy 3 denies both, and policy 2 allows background but not metered.
     */
    public final boolean isBackgroundAllowed() {
        return policyManager != null && (policyManager.getHwUidPolicy(uidInfo.uid) & 1) == 0;
    }

    public final boolean isMeteredAllowed() {
        return policyManager != null && (policyManager.getHwUidPolicy(uidInfo.uid) & 2) == 0;
    }

    /**
     * Reports lastTime as the byte count; this class never assigns it, so it stays 0 unless set by
     * a caller.
     */
    @Override
    public final long getBytes() {
        return lastTime;
    }

    public static final PolicyItemHelper stringKeyExtractor = new PolicyItemHelper();

    public static final class PolicyItemHelper extends SortKeyProvider {

        /**
         * A null label gives "", so label sorting never sees null.
         */
        @Override
        public final String getStringKey(Object item) {
            PolicyItem lockApp = (PolicyItem) item;
            Intrinsics.checkNotNullParameter(lockApp, "lockApp");
            String label = lockApp.uidInfo.label;
            return label != null ? label.toString() : "";
        }
    }

    public static final class PolicyItemUtils {

        // True when the label is just the UID written as text.
        public static boolean isSameApp(PolicyItem lockApp) {
            Intrinsics.checkNotNullParameter(lockApp, "item");
            AppUidInfo appUidInfo = lockApp.uidInfo;
            return Intrinsics.areEqual(appUidInfo.label, String.valueOf(appUidInfo.uid));
        }
    }
}
