/*
 * Stand-in for com.hihonor.android.telephony.TelephonyManagerEx (the vendor SDK's access to
 * TelephonyManager's hidden API). Hands on to android.telephony.TelephonyManager.
 */
package com.hihonor.android.telephony;

import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
    public static boolean isIdle(TelephonyManager manager) {
        return manager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isMultiSimEnabled(TelephonyManager manager) {
        return manager != null && manager.isMultiSimEnabled();
    }

    public static String getSubscriberId(TelephonyManager manager, int subId) {
        return manager == null ? null : manager.getSubscriberId(subId);
    }
}
