/*
 * Stand-in for com.hihonor.android.telephony.MSimTelephonyManager (the vendor SDK's per-slot
 * telephony for multi-SIM devices). Hands on to android.telephony.TelephonyManager, mapping a slot to
 * its subscription.
 */
package com.hihonor.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MSimTelephonyManager {
    private final Context mContext;

    private MSimTelephonyManager(Context context) {
        mContext = context;
    }

    public static MSimTelephonyManager getDefault() {
        return new MSimTelephonyManager(ActivityThread.currentApplication());
    }

    public static MSimTelephonyManager from(Context context) {
        return new MSimTelephonyManager(context);
    }

    private TelephonyManager telephony() {
        return mContext == null ? null : mContext.getSystemService(TelephonyManager.class);
    }

    private static int subIdOf(int slotIndex) {
        int[] subIds = SubscriptionManager.getSubId(slotIndex);
        return subIds == null || subIds.length == 0 ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : subIds[0];
    }

    public boolean isMultiSimEnabled() {
        TelephonyManager tm = telephony();
        return tm != null && tm.isMultiSimEnabled();
    }

    public int getSimState(int slotIndex) {
        TelephonyManager tm = telephony();
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState(slotIndex);
    }

    public boolean isNetworkRoaming(int slotIndex) {
        TelephonyManager tm = telephony();
        return tm != null && tm.isNetworkRoaming(subIdOf(slotIndex));
    }

    public String getLine1Number(int slotIndex) {
        TelephonyManager tm = telephony();
        return tm == null ? null : tm.getLine1Number(subIdOf(slotIndex));
    }
}
