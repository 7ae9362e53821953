/*
 * Stand-in for com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter (STANDIN).
 */
package com.hihonor.uikit.hwviewpager.widget;

public class HwPagerAdapter {
}
