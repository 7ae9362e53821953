/*
 * Stand-in for hihonor.support.v13.app.SubTabFragmentPagerAdapter (the vendor support library's pager
 * adapter that ties a ViewPager of framework fragments to a SubTabWidget): each added tab owns one
 * fragment page; selecting a tab turns the pager, and turning the pager selects the tab; only the
 * shown page's fragment offers its menu and is told it is seen.
 */
package hihonor.support.v13.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.widget.SubTabWidget;

import java.util.ArrayList;
import java.util.List;

public class SubTabFragmentPagerAdapter extends PagerAdapter
        implements ViewPager.OnPageChangeListener, SubTabWidget.SubTabListener {
    private final FragmentManager mFragmentManager;
    private final ViewPager mViewPager;
    private final SubTabWidget mSubTabWidget;
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentTransaction mTransaction;

    public SubTabFragmentPagerAdapter(Activity activity, ViewPager viewPager, SubTabWidget subTabWidget) {
        this(activity.getFragmentManager(), viewPager, subTabWidget);
    }

    public SubTabFragmentPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
            SubTabWidget subTabWidget) {
        mFragmentManager = fragmentManager;
        mViewPager = viewPager;
        mSubTabWidget = subTabWidget;
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /** Adds a tab with its fragment page (arguments set on the fragment when given). */
    public void a(SubTabWidget.SubTab subTab, Fragment fragment, Bundle args, boolean setSelected) {
        if (args != null) {
            fragment.setArguments(args);
        }
        mFragments.add(fragment);
        subTab.setSubTabListener(this);
        notifyDataSetChanged();
        mSubTabWidget.addSubTab(subTab, setSelected);
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (fragment.isAdded()) {
            mTransaction.attach(fragment);
        } else {
            mTransaction.add(container.getId(), fragment, "subtab:" + container.getId() + ":" + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        mTransaction.detach((Fragment) object);
    }

    /** The shown page's fragment alone offers its menu and is told it is seen. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        for (Fragment fragment : mFragments) {
            if (fragment.getUserVisibleHint() != (fragment == object)) {
                fragment.setMenuVisibility(fragment == object);
                fragment.setUserVisibleHint(fragment == object);
            }
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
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
    }

    @Override
    public void onSubTabSelected(SubTabWidget.SubTab subTab, FragmentTransaction fragmentTransaction) {
        if (subTab.getPosition() >= 0 && mViewPager.getCurrentItem() != subTab.getPosition()) {
            mViewPager.setCurrentItem(subTab.getPosition());
        }
    }
}
