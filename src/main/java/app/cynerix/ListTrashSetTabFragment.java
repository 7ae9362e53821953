/*
 * Hosts a set of sub-tab pages. onCreateView inflates the tab layout and wires a GridViewPager and
 * SubTabWidget into a TabPagerAdapter backed by the child fragment manager. It then calls the
 * initTabs hook, where tabs are added. Activity results go to the selected page only, while a back
 * event goes to every page that implements UiBackListener. Both fields stay null until
 * onCreateView runs, so each forwarding method checks them and only logs a warning when either is
 * missing.
 */
package app.cynerix;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.GridViewPager;

import hihonor.support.v13.app.SubTabFragmentPagerAdapter;

import java.util.Objects;

import app.log.HwLog2;
import navigation.UiBackListener;

public class ListTrashSetTabFragment extends Fragment implements UiBackListener {
    public SubTabWidget subTabWidget = null;
    public TabPagerAdapter pagerAdapter;

    public static final class TabPagerAdapter extends SubTabFragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm, GridViewPager pager, SubTabWidget widget) {
            super(fm, pager, widget);
        }

        /**
         * Tells the page fragment it was selected before the base adapter handles the switch;
         * pages that do not implement PageSelectionListener are just switched.
         */
        @Override
        public final void onPageSelected(int position) {
            Fragment item = getItem(position);
            if (item instanceof PageSelectionListener) {
                ((PageSelectionListener) item).onTabSelected();
            }
            super.onPageSelected(position);
        }
    }

    public interface PageSelectionListener {
        void onTabSelected();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SubTabWidget widget = subTabWidget;
        if (widget == null || pagerAdapter == null) {
            HwLog2.warnLog("ListTrashSetTabFragment",
                    "on activity result but sub widget or adapter is null");
            return;
        }
        // Only the page at the currently selected sub-tab receives the result.
        Fragment item = pagerAdapter.getItem(widget.getSelectedSubTabPostion());
        if (item != null) {
            item.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView =
                layoutInflater.inflate(R.layout.evmelix_main_tab_list, viewGroup, false);
        GridViewPager pager = (GridViewPager) rootView.findViewById(R.id.pager);
        // Fails fast with a NullPointerException if the layout has no pager, rather than passing
        // null into the adapter.
        Objects.requireNonNull(pager);
        subTabWidget = rootView.findViewById(R.id.subTab_layout);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pager, subTabWidget);
        // Runs after the adapter exists, so overrides can add tabs to it; the base version adds
        // none.
        initTabs();
        return rootView;
    }

    /**
     * Hook called once the pager adapter is ready.
     */
    public void initTabs() {
    }

    @Override
    public final void onUiBack(Context context) {
        SubTabWidget widget = subTabWidget;
        String message;
        if (widget == null || pagerAdapter == null) {
            message = "on ui back but sub widget or adapter is null";
        } else {
            int subTabCount = widget.getSubTabCount();
            // Unlike activity results, back is delivered to all pages, selected or not, in tab
            // order; with zero tabs it falls through to the warning.
            if (subTabCount > 0) {
                for (int i = 0; i < subTabCount; i++) {
                    Fragment item = pagerAdapter.getItem(i);
                    if (item instanceof UiBackListener) {
                        ((UiBackListener) item).onUiBack(context);
                    }
                }
                return;
            }
            message = "on ui back but sub widget is empty";
        }
        HwLog2.warnLog("ListTrashSetTabFragment", message);
    }
}
