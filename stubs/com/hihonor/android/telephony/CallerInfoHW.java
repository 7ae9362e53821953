/*
 * Stand-in for com.hihonor.android.telephony.CallerInfoHW (STANDIN).
 */
package com.hihonor.android.telephony;

public class CallerInfoHW {
}
