/*
 * Stand-in for com.hihonor.android.systemmanager.common.HwResourceEx (STANDIN).
 */
package com.hihonor.android.systemmanager.common;

public class HwResourceEx {
}
