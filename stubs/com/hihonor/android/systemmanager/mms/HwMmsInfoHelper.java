/*
 * Stand-in for com.hihonor.android.systemmanager.mms.HwMmsInfoHelper (STANDIN).
 */
package com.hihonor.android.systemmanager.mms;

public class HwMmsInfoHelper {
}
