/*
 * Shared base for super notification screens. The subclass supplies the list fragment through
 * createFragment and extra setup through initViews. onCreate reconnects the device manager when
 * needed, sets the title and builds a search fragment. Each non-blank query rebuilds the search
 * items from the list fragment's rows through updateSearchData and then filters them, and a blank
 * query switches back to the list. onResume rebuilds the search data while a shared preference
 * flag is set.
 */
package com.hihonor.notificationmanager.ui.supernotification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.SearchView;

import com.hihonor.devicemanager.DeviceException;
import com.hihonor.library.component.SuperSearchToolbarActivity;
import com.hihonor.systemmanager.R;

import app.notification2.SuperNotificationInfo;
import app.hideicon.CallbackRouter;
import app.callback.EnvironmentUtil;
import app.notification.ui2.SuperNotificationFragment;
import search.InputMethodUtils;
import app.log.HwLog2;
import app.log2.Logger2;
import app.applist.SharedPreferencesUtils;
import app.applist.SuperNotificationUtils;
import app.cyvemex.search.SearchViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class SuperNotificationBaseActivity extends SuperSearchToolbarActivity implements SearchView.OnQueryTextListener {
    private static final String TAG = "SuperNotificationBaseActivity";
    public SuperNotificationBaseFragment listFragment;
    public SearchViewFragment searchFragment;

    public abstract SuperNotificationFragment createFragment();

    @Override
    public final SuperNotificationBaseFragment createSearchFragment() {
        // The base requests this as its search fragment, but it receives the subclass's list
        // fragment, which is stored and given a CallbackRouter built with 4 and this activity.
        SuperNotificationBaseFragment createFragment = createFragment();
        this.listFragment = createFragment;
        createFragment.listener = new CallbackRouter(4, this);
        return createFragment;
    }

    public abstract void initViews();

    public final void updateSearchData() {
        SearchViewFragment searchViewFragment = this.searchFragment;
        // Nothing happens until both fragments exist: searchFragment is set only at the end of
        // onCreate.
        if (searchViewFragment != null && this.listFragment != null) {
            ArrayList appRows = this.listFragment.appList;
            ArrayList superInfos = new ArrayList();
            Iterator it = appRows.iterator();
            while (it.hasNext()) {
                // Rows are maps whose "app_info" entry should be a SuperNotificationInfo; anything
                // else is logged and skipped.
                Object appInfo = ((Map) it.next()).get("app_info");
                if (appInfo instanceof SuperNotificationInfo) {
                    superInfos.add((SuperNotificationInfo) appInfo);
                } else {
                    Logger2.errorLog(TAG, "setSearchData: appInfo is not SuperNotificationInfo");
                }
            }
            SearchViewFragment itemsFragment = this.searchFragment;
            ArrayList allItems = itemsFragment.allItems;
            allItems.clear();
            allItems.addAll(superInfos);
            SearchViewFragment queryFragment = this.searchFragment;
            String lastQuery = queryFragment.lastQuery;
            // The last query is applied again to the new items, so the shown results match the
            // current data without any new typing.
            queryFragment.pendingText = lastQuery;
            if (lastQuery != null) {
                queryFragment.filterItems(lastQuery);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SuperNotificationUtils superNotificationUtils = SuperNotificationUtils.InstanceHolder.instance;
        HwLog2.infoLog("SuperNotificationUtils", "initDeviceManagerConnect");
        // Reconnect when the device manager is not fully connected or its state could not be read.
        boolean needReconnect = false;
        // When the feature is unsupported, needReconnect stays false and no connection is
        // attempted.
        if (superNotificationUtils.supported) {
            try {
                // For example, hasConnected true with isBrainConnected false still triggers a
                // reconnect, and so does a DeviceException.
                needReconnect = !superNotificationUtils.deviceManager.hasConnected() || !superNotificationUtils.deviceManager.isBrainConnected();
            } catch (DeviceException unused) {
                HwLog2.errorLog("SuperNotificationUtils", "initDeviceManagerConnect DeviceException");
                needReconnect = true;
            }
        }
        if (needReconnect) {
            HwLog2.infoLog("SuperNotificationUtils", "initDeviceManagerConnect reconnect");
            superNotificationUtils.deviceManager.connect(superNotificationUtils.deviceCallback);
        }
        EnvironmentUtil.setStatusBarTransparent(this);
        // The subclass hook runs before the title is set and before the search fragment exists, so
        // searchFragment is still null there.
        initViews();
        getToolbar().setTitle(R.string.super_notification_title);
        SearchViewFragment searchFragment = SearchViewFragment.SearchViewFragmentFactory.create(6, false);
        this.searchFragment = searchFragment;
        switchFragment(searchFragment, false);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // On the home key the keyboard is hidden and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            InputMethodUtils.hideInputMethod(this);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // With no search fragment or a null text the query is ignored and no fragment switch takes
        // place.
        if (this.searchFragment != null && newText != null) {
            if (TextUtils.getTrimmedLength(newText) == 0) {
                switchFragment(this.listFragment, true);
                return false;
            }
            switchFragment(this.searchFragment, true);
            // The items are rebuilt before filtering so the query runs against the list fragment's
            // current rows.
            updateSearchData();
            return this.searchFragment.onQueryChanged(newText);
        }
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        SearchViewFragment searchViewFragment = this.searchFragment;
        // An empty submit is ignored, and a submit never switches fragments; only text changes do.
        if (searchViewFragment != null && !TextUtils.isEmpty(query)) {
            return searchViewFragment.onQueryChanged(query);
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is only read here and never reset, so each resume rebuilds the search data
        // while it stays set.
        if (SharedPreferencesUtils.getDefaultBoolean(this, "SuperNotificationCfgChangeFlag")) {
            updateSearchData();
        }
    }
}
