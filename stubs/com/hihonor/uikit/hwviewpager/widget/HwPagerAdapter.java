/*
 * Stand-in for com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter (the uikit's pager adapter base):
 * androidx PagerAdapter.
 */
package com.hihonor.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}
