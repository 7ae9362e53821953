/*
 * Sets up test SIMs: each IMSI gets a subscription with id SUB_ID + i in slot i and a
 * TelephonyManager that reports that IMSI; the set then becomes the active subscriptions, with the
 * phone-state permission granted.
 */
package com.hihonor.systemmanager.cyvemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Test input: active SIMs with the given IMSIs, the first one subscription 1 in slot 0, the next ones after it. */
public final class SimInput {
    public static final int SUB_ID = 1;

    private SimInput() {
    }

    public static void insert(String... imsis) {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionInfo[] sims = new SubscriptionInfo[imsis.length];
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        for (int i = 0; i < imsis.length; i++) {
            sims[i] = SubscriptionInfoBuilder.newBuilder().setId(SUB_ID + i).setSimSlotIndex(i).setCarrierName("Carrier")
                    .buildSubscriptionInfo();
            // The first SIM uses the app's own TelephonyManager, so a plain subscriber-id read
            // sees the first IMSI; later SIMs get their own instances.
            TelephonyManager sim = i == 0 ? phone : Shadow.newInstanceOf(TelephonyManager.class);
            shadowOf(sim).setSubscriberId(imsis[i]);
            // Registered on the app's manager, so asking it for subscription 2 returns the second
            // SIM's manager and its IMSI.
            shadowOf(phone).setTelephonyManagerForSubscriptionId(SUB_ID + i, sim);
        }
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sims);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }
}
