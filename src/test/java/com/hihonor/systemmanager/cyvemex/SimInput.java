package com.hihonor.systemmanager.cyvemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Test input: one active SIM (subscription 1, slot 0) with the given IMSI. */
public final class SimInput {
    public static final int SUB_ID = 1;

    private SimInput() {
    }

    public static void insert(String imsi) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(SUB_ID).setSimSlotIndex(0).setCarrierName("Carrier")
                        .buildSubscriptionInfo());
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setSubscriberId(imsi);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SUB_ID, phone);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }
}
