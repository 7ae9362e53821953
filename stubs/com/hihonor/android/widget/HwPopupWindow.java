/*
 * Stand-in for com.hihonor.android.widget.HwPopupWindow (STANDIN).
 */
package com.hihonor.android.widget;

public class HwPopupWindow {
}
