/*
 * Stand-in for com.hihonor.android.widget.HwQuickIndexController (STANDIN).
 */
package com.hihonor.android.widget;

public class HwQuickIndexController {
}
