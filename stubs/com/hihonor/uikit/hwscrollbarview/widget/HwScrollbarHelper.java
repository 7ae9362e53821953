/*
 * Stand-in for com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper (STANDIN).
 */
package com.hihonor.uikit.hwscrollbarview.widget;

public class HwScrollbarHelper {
}
