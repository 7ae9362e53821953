/*
 * Stand-in for com.hihonor.android.telephony.SubscriptionManagerEx (STANDIN).
 */
package com.hihonor.android.telephony;

public class SubscriptionManagerEx {
}
