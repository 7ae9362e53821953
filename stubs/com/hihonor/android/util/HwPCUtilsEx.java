/*
 * Stand-in for com.hihonor.android.util.HwPCUtilsEx (STANDIN).
 */
package com.hihonor.android.util;

public class HwPCUtilsEx {
}
