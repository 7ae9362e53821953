/*
 * Holds the per-uid policies and the restrict-background switch in static fields, so every
 * NetworkPolicyManager instance in a test reads and writes the same state until the resetter
 * clears it.
 */
package host;

import android.net.NetworkPolicyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in: Robolectric has no network policy service, so the per-uid policies (the Data
 * Saver allow-list and block-list) and the restrict-background switch are kept here.
 */
@Implements(NetworkPolicyManager.class)
public class ShadowNetworkPolicyStore {
    private static final Map<Integer, Integer> POLICIES = new HashMap<>();
    private static boolean restrictBackground;

    @Implementation
    protected synchronized void setUidPolicy(int uid, int policy) {
        POLICIES.put(uid, policy);
    }

    @Implementation
    protected synchronized int getUidPolicy(int uid) {
        Integer policy = POLICIES.get(uid);
        // A uid that was never set reads POLICY_NONE, though setting POLICY_NONE still stores an
        // entry that getUidsWithPolicy(POLICY_NONE) then lists.
        return policy == null ? NetworkPolicyManager.POLICY_NONE : policy;
    }

    @Implementation
    protected synchronized int[] getUidsWithPolicy(int policy) {
        // The match is exact equality, not a bit test: a uid stored with two policy bits combined
        // is listed for neither bit alone.
        return POLICIES.entrySet().stream().filter(e -> e.getValue() == policy).mapToInt(Map.Entry::getKey)
                .toArray();
    }

    @Implementation
    protected synchronized void setRestrictBackground(boolean restrict) {
        restrictBackground = restrict;
    }

    @Implementation
    protected synchronized boolean getRestrictBackground() {
        return restrictBackground;
    }

    @Resetter
    public static synchronized void reset() {
        POLICIES.clear();
        restrictBackground = false;
    }
}
