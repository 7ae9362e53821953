/*
 * Reacts to MainActivity's view pager. During a swipe it forbids the blur pattern's top divider
 * while the sub-tab adapter reports a page scroll, and it allows the divider again once the pager
 * is idle. On selection it stores the position and shows the search view only on page 1. For every
 * other page it sends a stat event.
 */
package permission.ui;

import android.view.View;

import app.stat.StatParams;
import com.hihonor.android.widget.SearchView;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import stat.client.NorleLor;

public final class MainPageChangeListener extends HwViewPager.SimpleOnPageChangeListener {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        final MainActivity mainActivity = this.activity;
        final HnBlurBasePattern blurPattern = mainActivity.blurPattern;
        if (blurPattern != null) {
            // Forbidden only mid-swipe, when the offset is above 0, the sub-tab adapter exists and
            // isPageScroll is true. At offset 0 the flag becomes false, so the divider may draw.
            blurPattern.setForbidDrawTopDivider(positionOffset > 0
                    && mainActivity.subTabPagerAdapter != null
                    && mainActivity.subTabPagerAdapter.isPageScroll());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: the pager is idle
        if (state == 0) {
            // Clears the flag whatever onPageScrolled last set, so a swipe that ends in an odd
            // state still lets the divider draw.
            final HnBlurBasePattern blurPattern = this.activity.blurPattern;
            if (blurPattern != null) {
                blurPattern.setForbidDrawTopDivider(false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored before the search view is updated.
        MainActivity.setSelectedPosition(this.activity, position);
        final SearchView searchView = MainActivity.getSearchView(this.activity);
        // Only index 1 shows the search view; every other index hides it.
        if (position == 1) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
            // Sent only for selections other than position 1.
            NorleLor.statEventValues(2007,
                    StatParams.constructParams("select", "PermissionList"));
        }
    }
}
