/*
 * Stand-in for com.hihonor.android.cust.HwCfgFilePolicy (STANDIN).
 */
package com.hihonor.android.cust;

public class HwCfgFilePolicy {
}
