/*
 * Stand-in for com.hihonor.android.util.HwLogEx (STANDIN).
 */
package com.hihonor.android.util;

public class HwLogEx {
}
