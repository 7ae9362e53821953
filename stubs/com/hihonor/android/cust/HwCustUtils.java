/*
 * Stand-in for com.hihonor.android.cust.HwCustUtils (STANDIN).
 */
package com.hihonor.android.cust;

public class HwCustUtils {
}
