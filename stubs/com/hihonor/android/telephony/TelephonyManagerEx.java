/*
 * Stand-in for com.hihonor.android.telephony.TelephonyManagerEx (STANDIN).
 */
package com.hihonor.android.telephony;

public class TelephonyManagerEx {
}
