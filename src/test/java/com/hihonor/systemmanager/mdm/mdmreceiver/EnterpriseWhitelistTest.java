/*
 * Checks that the app's per-uid network policies follow the enterprise whitelist broadcasts. Two
 * apps are installed with fixed uids, and the static device manager of MdmNetworkPolicyManager is
 * swapped for one that reads the test's list. After each add or remove broadcast, the uid policies
 * are read back. The swap is undone in a finally block.
 */
package com.hihonor.systemmanager.mdm.mdmreceiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.NetworkPolicyManager;

import com.hihonor.android.app.admin.DeviceHwSystemManager;
import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;
import com.hihonor.android.systemmanager.netassistant.IHwNetworkPolicyManager;
import com.hihonor.systemmanager.cyvemex.TrafficInput;

import app.mdm.bravovia.MdmNetworkPolicyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseWhitelistTest {
    /** The management agent's enterprise whitelist, as the test sets it. */
    private final List<String> whitelist = new ArrayList<>();

    /** The agent whitelists one app, so the other loses its network; once it empties the whitelist, the other gets it back. */
    @Test
    public void removingTheWhitelistLiftsTheRestrictionsItSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TrafficInput.install("com.example.workmail", "Work Mail", 10191);
        TrafficInput.install("com.example.arcade", "Arcade", 10192);
        // The original manager is kept here because the field is static and outlives this test;
        // the finally block puts it back.
        DeviceHwSystemManager agent = MdmNetworkPolicyManager.deviceManager;
        MdmNetworkPolicyManager.deviceManager = new DeviceHwSystemManager() {
            @Override
            public ArrayList<String> getEnterpriseWhiteList(ComponentName admin) {
                // Each call returns a copy of the current list, so clearing the list later changes
                // what the next call reports.
                return new ArrayList<>(whitelist);
            }
        };
        try {
            NetworkPolicyManager policies = NetworkPolicyManager.from(app);
            IHwNetworkPolicyManager hwPolicies = HwNetworkManager.getHwNetworkPolicyManager(app);
            whitelist.add("com.example.workmail");
            // setPackage limits the broadcast to the app's own receivers.
            app.sendBroadcast(new Intent("com.hihonor.systemmanager.traffic.enterprisewhitelist.add").setPackage(app.getPackageName()));
            TrafficInput.settle();
            // The three flags combine to 7 for the uid outside the whitelist, while the
            // whitelisted uid 10191 must stay at 0.
            assertEquals("the app off the whitelist has no network", 4 | 2 | 1, hwPolicies.getHwUidPolicy(10192));
            assertEquals(NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND, policies.getUidPolicy(10192));
            assertEquals(0, hwPolicies.getHwUidPolicy(10191));

            whitelist.clear();
            app.sendBroadcast(new Intent("com.hihonor.systemmanager.traffic.enterprisewhitelist.remove").setPackage(app.getPackageName()));
            TrafficInput.settle();
            // After the remove broadcast, both the Hw policy and the standard policy of uid 10192
            // must be back to their unrestricted values.
            assertEquals("no enterprise policy holds the app's network back", 0, hwPolicies.getHwUidPolicy(10192));
            assertEquals(NetworkPolicyManager.POLICY_ALLOW_METERED_BACKGROUND, policies.getUidPolicy(10192));
        } finally {
            MdmNetworkPolicyManager.deviceManager = agent;
        }
    }
}
