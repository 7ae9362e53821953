/*
 * Stand-in for com.hihonor.android.telephony.MSimTelephonyManager (STANDIN).
 */
package com.hihonor.android.telephony;

public class MSimTelephonyManager {
}
