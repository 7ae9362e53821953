/*
 * Stand-in for com.hihonor.android.telephony.PhoneStateListenerEx (STANDIN).
 */
package com.hihonor.android.telephony;

public class PhoneStateListenerEx {
}
