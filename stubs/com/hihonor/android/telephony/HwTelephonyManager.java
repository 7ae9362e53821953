/*
 * Stand-in for com.hihonor.android.telephony.HwTelephonyManager (STANDIN).
 */
package com.hihonor.android.telephony;

public class HwTelephonyManager {
}
