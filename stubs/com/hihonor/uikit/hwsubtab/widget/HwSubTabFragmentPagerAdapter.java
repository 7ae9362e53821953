/*
 * Stand-in for com.hihonor.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter (STANDIN).
 */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTabFragmentPagerAdapter {
}
