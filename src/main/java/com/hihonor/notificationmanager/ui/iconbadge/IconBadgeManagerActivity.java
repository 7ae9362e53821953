/*
 * A searchable screen for desktop icon badges. The toolbar base obtains the list fragment through
 * createContentFragment, and onCreate builds a search fragment and hands it to switchFragment. A
 * non-blank query copies the LauncherAppInfo entries from the list fragment into the search
 * fragment's items, refreshes the list adapter and shows the search fragment with the filtered
 * result, while a blank query switches back to the list. Closing the search view and pressing the
 * up button both go through onBackInvoked.
 */
package com.hihonor.notificationmanager.ui.iconbadge;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.SearchView;

import com.hihonor.library.component.SearchToolbarActivity;
import com.hihonor.systemmanager.R;

import app.notification2.LauncherAppInfo;
import app.badge.IconBadgeFragment;
import search.InputMethodUtils;
import app.log.HwLog2;
import app.cyvemex.search.SearchViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IconBadgeManagerActivity extends SearchToolbarActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private static final String TAG = "IconBadgeManagerActivity";
    public IconBadgeFragment listFragment;
    public SearchViewFragment searchFragment;

    @Override
    public final Fragment createContentFragment() {
        IconBadgeFragment iconBadgeFragment = new IconBadgeFragment();
        // Kept so query handling can read the app list and adapters; it is null until the base
        // calls this method.
        this.listFragment = iconBadgeFragment;
        return iconBadgeFragment;
    }

    @Override
    public final boolean onClose() {
        onBackInvoked();
        // Returning false lets SearchView run its default close behavior after the back handling.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        SearchViewFragment searchViewFragment = this.searchFragment;
        if (searchViewFragment != null) {
            return searchViewFragment.onQueryChanged(query);
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The saved bundle is not handed on, so the base activity always starts without restored
        // state.
        super.onCreate(null);
        setToolbarTitle(R.string.notification_desktop_icon_cornner);
        SearchViewFragment searchFragment = SearchViewFragment.SearchViewFragmentFactory.create(4, false);
        this.searchFragment = searchFragment;
        switchFragment(searchFragment, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The keyboard is hidden before leaving; both branches return false.
            InputMethodUtils.hideInputMethod(this);
            onBackInvoked();
            return false;
        }
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (newText == null) {
            HwLog2.warnLog(TAG, "newText is null!");
            return false;
        } else if (newText.trim().length() == 0) {
            switchFragment(this.listFragment, true);
            return false;
        } else {
            HwLog2.infoMessages(TAG, "onQueryTextChange mFragment= ", this.listFragment);
            IconBadgeFragment iconBadgeFragment = this.listFragment;
            if (iconBadgeFragment != null) {
                // Each row is a map whose "icon_info" entry should be a LauncherAppInfo; other
                // entries are skipped with a warning.
                ArrayList launcherApps = new ArrayList();
                List<Map<String, Object>> currentAppList = this.listFragment.getCurrentAppList();
                Iterator<Map<String, Object>> it = currentAppList.iterator();
                while (it.hasNext()) {
                    Object iconInfo = it.next().get("icon_info");
                    if (iconInfo instanceof LauncherAppInfo) {
                        launcherApps.add((LauncherAppInfo) iconInfo);
                    } else {
                        HwLog2.warnLog(TAG, "config is null");
                    }
                }
                SearchViewFragment searchViewFragment = this.searchFragment;
                ArrayList allItems = searchViewFragment.allItems;
                // The search items are replaced wholesale so the search sees the list exactly as
                // it is now; searchFragment was set in onCreate.
                allItems.clear();
                allItems.addAll(launcherApps);
                IconBadgeFragment currentFragment = this.listFragment;
                ((BaseAdapter) currentFragment.adapters.get(currentFragment.androidBadgeSelected ? 1 : 0)).notifyDataSetChanged();
            }
            // The switch happens even when listFragment is null, in which case the search keeps
            // its previous items.
            switchFragment(this.searchFragment, true);
            return this.searchFragment.onQueryChanged(newText);
        }
    }
}
