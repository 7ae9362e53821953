/*
 * Stand-in for com.hihonor.android.telephony.PhoneStateListenerEx (the vendor SDK's per-subscription
 * PhoneStateListener). Hands on to android.telephony.PhoneStateListener.
 */
package com.hihonor.android.telephony;

import android.os.Looper;
import android.telephony.PhoneStateListener;

public class PhoneStateListenerEx extends PhoneStateListener {
    public PhoneStateListenerEx() {
        super();
    }

    public PhoneStateListenerEx(int subId, Looper looper) {
        super(subId, looper);
    }
}
