/*
 * Stand-in for com.hihonor.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter (the uikit's pager
 * adapter that ties a ViewPager of fragments to a sub-tab row): each added tab owns one fragment
 * page; selecting a tab turns the pager, and turning the pager selects the tab.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabFragmentPagerAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener, HwSubTab.HwSubTabListener {
    private final ViewPager mViewPager;
    private final HwSubTabWidget mSubTabWidget;
    private final List<Fragment> mFragments = new ArrayList<>();
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public HwSubTabFragmentPagerAdapter(FragmentActivity activity, ViewPager viewPager, HwSubTabWidget subTabWidget) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager = viewPager;
        mSubTabWidget = subTabWidget;
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void addSubTab(HwSubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragments.add(fragment);
        subTab.setSubTabListener(this);
        notifyDataSetChanged();
        mSubTabWidget.addSubTab(subTab, setSelected);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSubTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    /** Whether the pager is being dragged or is settling on a page. */
    public boolean isPageScroll() {
        return mScrollState != ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onSubTabSelected(HwSubTab subTab) {
        if (subTab.getPosition() >= 0 && mViewPager.getCurrentItem() != subTab.getPosition()) {
            mViewPager.setCurrentItem(subTab.getPosition());
        }
    }
}
