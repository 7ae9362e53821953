/*
 * Stand-in for com.hihonor.android.telephony.SmsApplicationEx (STANDIN).
 */
package com.hihonor.android.telephony;

public class SmsApplicationEx {
}
