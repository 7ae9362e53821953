package com.hihonor.notificationmanager.ui;

import applock.util.SearchUiUtils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.window.OnBackInvokedCallback;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurMaskContainer;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Map;

import app.applist.SharedPreferencesUtils;

import app.helper.LogUtil;
import app.feature2.ScreenUtilsKt;
import app.callback.EnvironmentUtil;
import app.log.HwLog2;
import app.cyvemex.search.SearchViewFragment;
import app.hideicon.CallbackRouter;
import app.notification2.NotificationAllCfgInfo;
import search.InputMethodUtils;
import backhandler.SearchBackHandler;
import app.ui.BlurBinder;

public abstract class NotificationBaseManagmentActivity extends FragmentActivity implements OnBackInvokedCallback {
    /**
     * TAG_LIST_FRAGMENT is the key that initView uses to add the content list and that
     * onBackInvoked uses to find it again, so the two must stay in step.
     */
    private static final String TAG = "NotificationBaseManagerActivity";
    private static final String TAG_LIST_FRAGMENT = "notofication_base_search_fragment";
    public NotificationListHolder contentFragment;
    public SearchViewFragment searchResultFragment;
    /**
     * Tracks the fragment that switchFragment last made visible. initView sets it to the content
     * list, and every later hide starts from it.
     */
    public Fragment currentFragment;
    public HwToolbar toolbar;
    public com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern blurPattern;
    public HwImageView backImage;
    public com.hihonor.android.widget.SearchView searchView;
    public HnBlurMaskContainer maskContainer;
    /**
     * Set only by onSearchFocusChanged; onBackInvoked reads it to choose between leaving search
     * and normal back handling.
     */
    public boolean searchFocused = false;
    /**
     * Drives the swap between the content list and search results as the query changes.
     */
    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public final boolean onQueryTextSubmit(String inText) {
            // Returns the filter result only for non-empty text; null or "" gives false without
            // touching the search fragment.
            boolean isFilter = false;
            if (inText == null) {
                return false;
            }
            HwLog2.debugLog(NotificationBaseManagmentActivity.TAG, "Notification Base queryTextSubmit: " + inText);
            if (NotificationBaseManagmentActivity.this.searchResultFragment != null
                    && !TextUtils.isEmpty(inText)) {
                isFilter = NotificationBaseManagmentActivity.this.searchResultFragment.filterItems(inText);
            }
            return isFilter;
        }

        @Override
        public final boolean onQueryTextChange(String inText) {
            HwLog2.debugLog(NotificationBaseManagmentActivity.TAG, "onQueryTextChange: newText:" + inText);
            boolean isFilter = false;
            if (inText == null) {
                return false;
            }
            HwLog2.debugLog(NotificationBaseManagmentActivity.TAG, "queryTextChange: newText:" + inText);
            if (NotificationBaseManagmentActivity.this.searchResultFragment != null) {
                // Whitespace-only text counts as empty: "  " has trimmed length 0, so the mask and
                // content list come back, no filtering runs and false is returned.
                if (TextUtils.getTrimmedLength(inText) == 0) {
                    NotificationBaseManagmentActivity.this.changeMaskLayerVisibility(true);
                    NotificationBaseManagmentActivity.this.switchFragment(NotificationBaseManagmentActivity.this.contentFragment, true);
                } else {
                    NotificationBaseManagmentActivity.this.changeMaskLayerVisibility(false);
                    NotificationBaseManagmentActivity.this.switchFragment(NotificationBaseManagmentActivity.this.searchResultFragment, true);
                    // The search items are rebuilt from the content list before onQueryChanged, so
                    // the filter works on the current app data.
                    NotificationBaseManagmentActivity.this.refreshSearchData();
                    if (NotificationBaseManagmentActivity.this.blurPattern != null && NotificationBaseManagmentActivity.this.searchResultFragment != null) {
                        // Padding and the blur list binding are applied again on every non-empty
                        // change, after the results fragment has been shown.
                        NotificationBaseManagmentActivity.this.blurPattern.setPaddingForView(
                                NotificationBaseManagmentActivity.this.searchResultFragment.resultList);
                        HnPatternHelper.bindListView(NotificationBaseManagmentActivity.this.searchResultFragment.resultList,
                                NotificationBaseManagmentActivity.this.blurPattern);
                    }
                    isFilter = NotificationBaseManagmentActivity.this.searchResultFragment.onQueryChanged(inText);
                }
            }
            return isFilter;
        }
    };

    public abstract NotificationListHolder createContentFragment();

    public abstract int getTitleResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE (1) must be requested before super.onCreate and setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_base_search_toolbar);
        // Only small, non-tablet screens follow landscape for the fullscreen flag; everything else
        // clears it.
        if (ScreenUtilsKt.isSmallScreen() && !ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        } else {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        BlurBinder.bindActivity(this);
        EnvironmentUtil.setStatusBarTransparent(this);
        // initView must run before the search fragment is switched in, because switchFragment
        // needs currentFragment, which initView sets to the content list.
        initView();
        // The search fragment is created fresh on each onCreate, and switchFragment with false
        // adds it hidden, so the content list stays the current fragment.
        SearchViewFragment inSearchResultFragment = SearchViewFragment.newInstance(5);
        this.searchResultFragment = inSearchResultFragment;
        switchFragment(inSearchResultFragment, false);
        // Registered against this activity as the OnBackInvokedCallback and removed again in
        // onDestroy.
        HsmActivity.Companion.registerActivityBackCallback(this, this);
        EnvironmentUtil.setNavigationBarColor(this);
    }

    @Override
    public final boolean onKeyDown(int inKeyCode, KeyEvent inEvent) {
        // Key code 3 is KEYCODE_HOME; the event is consumed after the soft keyboard is hidden.
        if (inKeyCode == 3) {
            InputMethodUtils.hideInputMethod(this);
            return true;
        }
        return super.onKeyDown(inKeyCode, inEvent);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem inItem) {
        // The home item finishes the activity, but super's result is still returned.
        if (inItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(inItem);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration inNewConfig) {
        super.onConfigurationChanged(inNewConfig);
        // Order matters: the tablet check runs second and clears the flag even when the
        // small-screen check set it. Unlike onCreate, a screen that is neither small nor tablet
        // leaves the flag unchanged here.
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        }
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        BlurBinder.bindActivity(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Search data is refreshed on resume only while this preference flag is true; nothing here
        // resets the flag.
        if (SharedPreferencesUtils.getDefaultBoolean(this, "NotificationMgrCfgChangeSwitchFlag")) {
            refreshSearchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HsmActivity.Companion.unregisterActivityBackCallback(this, this);
    }

    private void initView() {
        // A new content fragment is created on every initView, and both contentFragment and
        // currentFragment point at this new instance.
        NotificationListHolder inCreateContentFragment = createContentFragment();
        this.contentFragment = inCreateContentFragment;
        inCreateContentFragment.callbackRouter = new CallbackRouter(2, this);
        this.currentFragment = inCreateContentFragment;
        FragmentManager fm = getFragmentManager();
        // The fragment is added only when no NotificationListHolder is already under the tag.
        // commitNowAllowingStateLoss runs the add synchronously, before the rest of the setup
        // continues.
        Fragment fragment = fm.findFragmentByTag(TAG_LIST_FRAGMENT);
        if (!(fragment instanceof NotificationListHolder)) {
            HwLog2.debugLog(TAG, "initView: add fragment:" + this.currentFragment);
            fm.beginTransaction().add(R.id.ll_search_fragment_container, this.currentFragment, TAG_LIST_FRAGMENT).commitNowAllowingStateLoss();
        }
        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.blur_toolbar);
        this.toolbar = hwToolbar;
        setActionBar(hwToolbar);
        com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern hnBlurBasePattern =
                (com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        this.blurPattern = hnBlurBasePattern;
        hnBlurBasePattern.setSearchView(R.layout.app_search_item);
        BlurBinder.bindPattern(this.blurPattern, this.toolbar);
        this.maskContainer = (HnBlurMaskContainer) findViewById(R.id.ll_search_mask_layer);
        com.hihonor.android.widget.SearchView searchViewWidget =
                (com.hihonor.android.widget.SearchView) findViewById(R.id.blur_hwsearchview);
        this.searchView = searchViewWidget;
        searchViewWidget.setOnQueryTextListener(this.queryListener);
        HwImageView hwImageView = (HwImageView) findViewById(R.id.blur_search_back_img);
        this.backImage = hwImageView;
        // Looks up the platform's "navigate up" description by name at runtime; the back image and
        // the toolbar navigation share it.
        String upContentDescription = getString(getResources().getIdentifier("@android:string/action_bar_up_description", "string", "android"));
        this.backImage.setContentDescription(upContentDescription);
        this.toolbar.setNavigationContentDescription(upContentDescription);
        // The toolbar navigation reuses the back image's drawable; subclasses may replace it
        // afterwards.
        this.toolbar.setNavigationIcon(hwImageView.getDrawable());
        int titleResId = getTitleResId();
        this.toolbar.setTitle(titleResId);
    }

    public final void changeMaskLayerVisibility(boolean inIsOriginalShowMask) {
        HwLog2.infoMessages(TAG, "changeMaskLayerVisibility: show:", inIsOriginalShowMask);
        // true makes the mask VISIBLE; false makes it GONE, which also frees its layout space.
        this.maskContainer.setVisibility(inIsOriginalShowMask ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing unless both fragments exist. Otherwise it replaces the search fragment's
     * allItems with every "app_info" value in the content list's appList that is a
     * NotificationAllCfgInfo, then reapplies the last query. For example, with 3 maps where one
     * holds another type, 2 items remain and one warning is logged.
     */
    public final void refreshSearchData() {
        NotificationListHolder notificationListHolder;
        if (this.searchResultFragment != null && (notificationListHolder = this.contentFragment) != null) {
            ArrayList<NotificationAllCfgInfo> list = new ArrayList<>();
            for (Map<String, Object> map : notificationListHolder.appList) {
                Object object = map.get("app_info");
                if (object instanceof NotificationAllCfgInfo) {
                    list.add((NotificationAllCfgInfo) object);
                } else {
                    HwLog2.warnLog(TAG, "setSearchData: appInfo is not NotificationAllCfgInfo");
                }
            }
            SearchViewFragment searchViewFragment = this.searchResultFragment;
            searchViewFragment.allItems.clear();
            searchViewFragment.allItems.addAll(list);
            SearchViewFragment queryFragment = this.searchResultFragment;
            String lastQuery = queryFragment.lastQuery;
            // pendingText is overwritten even when lastQuery is null, but filtering runs only for
            // a non-null query.
            queryFragment.pendingText = lastQuery;
            if (lastQuery != null) {
                queryFragment.filterItems(lastQuery);
            }
        }
    }

    /**
     * Gaining focus only sets the flag; losing it also clears the search view's focus and text.
     */
    public final void onSearchFocusChanged(boolean hasFocus) {
        HwLog2.infoMessages(TAG, "onFocusChanged  hasFocus:", hasFocus);
        if (hasFocus) {
            this.searchFocused = true;
            return;
        }
        this.searchView.clearFocus();
        SearchUiUtils.clearSearchText(this.searchView);
        this.searchFocused = false;
    }

    /**
     * Nothing happens when the target or currentFragment is null. An already added target is shown
     * and the current fragment hidden. A new target is added, and with inIsHidePrefent true the
     * current fragment is hidden; either way the target becomes current. With inIsHidePrefent
     * false the new target is added hidden and currentFragment stays unchanged.
     */
    public final void switchFragment(Fragment inTargetFragment, boolean inIsHidePrefent) {
        HwLog2.debugLog(TAG, LogUtil.newBuilder("switchFragment: currentFragment:").append(this.currentFragment)
                .append("  targetFragment:").append(inTargetFragment).toString());
        if (inTargetFragment != null && this.currentFragment != null) {
            FragmentManager fm = getFragmentManager();
            // A fragment not yet added is added to the container; with inIsHidePrefent false it is
            // added hidden, the method returns and the current fragment stays the one shown.
            if (!inTargetFragment.isAdded()) {
                HwLog2.debugLog(TAG, "switchFragment: not add");
                FragmentTransaction transaction = fm.beginTransaction().add(R.id.ll_search_fragment_container, inTargetFragment);
                if (!inIsHidePrefent) {
                    transaction.hide(inTargetFragment).commitAllowingStateLoss();
                    return;
                }
                transaction.hide(this.currentFragment).commitAllowingStateLoss();
            } else {
                HwLog2.debugLog(TAG, "switchFragment: show fragment:" + inTargetFragment);
                fm.beginTransaction().hide(this.currentFragment).show(inTargetFragment).commitAllowingStateLoss();
            }
            this.currentFragment = inTargetFragment;
        }
    }

    @Override
    public final void onBackInvoked() {
        // The content list is found by tag, not through contentFragment, and it becomes the switch
        // target when back leaves search.
        Fragment fragment = getFragmentManager().findFragmentByTag(TAG_LIST_FRAGMENT);
        if (fragment instanceof SearchBackHandler) {
            ((SearchBackHandler) this.currentFragment).handleBack(this);
        }
        // While search has focus, back returns to the list and clears the query instead of leaving
        // the activity.
        if (this.searchFocused) {
            switchFragment(fragment, true);
            this.searchView.clearFocus();
            SearchUiUtils.clearSearchText(this.searchView);
            return;
        }
        super.onBackPressed();
    }
}
