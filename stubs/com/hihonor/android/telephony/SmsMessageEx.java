/*
 * Stand-in for com.hihonor.android.telephony.SmsMessageEx (STANDIN).
 */
package com.hihonor.android.telephony;

public class SmsMessageEx {
}
