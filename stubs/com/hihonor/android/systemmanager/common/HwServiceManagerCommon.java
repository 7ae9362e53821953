/*
 * Stand-in for com.hihonor.android.systemmanager.common.HwServiceManagerCommon (STANDIN).
 */
package com.hihonor.android.systemmanager.common;

public class HwServiceManagerCommon {
}
