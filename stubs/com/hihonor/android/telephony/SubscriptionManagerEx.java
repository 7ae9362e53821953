/*
 * Stand-in for com.hihonor.android.telephony.SubscriptionManagerEx (the vendor SDK's slot and
 * subscription lookups). Hands on to android.telephony.SubscriptionManager.
 */
package com.hihonor.android.telephony;

import android.telephony.SubscriptionManager;

public class SubscriptionManagerEx {
    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    public static int[] getSubId(int slotIndex) {
        return SubscriptionManager.getSubId(slotIndex);
    }
}
