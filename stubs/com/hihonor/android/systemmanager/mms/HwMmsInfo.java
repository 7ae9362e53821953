/*
 * Stand-in for com.hihonor.android.systemmanager.mms.HwMmsInfo (STANDIN).
 */
package com.hihonor.android.systemmanager.mms;

public class HwMmsInfo {
}
