/*
 * Stand-in for com.hihonor.android.util.HwNotchSizeUtil (STANDIN).
 */
package com.hihonor.android.util;

public class HwNotchSizeUtil {
}
