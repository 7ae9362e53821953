/*
 * Stand-in for com.hihonor.android.widget.HwLockPatternUtilsEx (STANDIN).
 */
package com.hihonor.android.widget;

public class HwLockPatternUtilsEx {
}
