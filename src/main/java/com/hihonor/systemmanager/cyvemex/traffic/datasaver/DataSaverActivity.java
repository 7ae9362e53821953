/*
 * Hosts the data saver app list and a search overlay on top of it. onCreate wires a blurred
 * toolbar, a search view and a main DataSaverFragment tagged key_pref_data_saver; entering search
 * adds a second DataSaverFragment tagged Search_Fragment, hidden at first, in fragment_container.
 * Typing non-empty text shows that fragment and hides the main layout, clearing the text brings
 * back the shade layer, and each query goes through filterApps into the search fragment's list.
 * The searchMode flag decides whether back leaves search or closes the activity. appType carries
 * the show-system-apps choice into the search fragment, and a customization object gets resume and
 * pause callbacks.
 */
package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import applock.util.SearchUiUtils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

import app.callback.EnvironmentUtil;
import app.datasaver.DataSaverDataCenter;
import app.datasaver.DataSaverEntry;
import app.datasaver.DataSaverFragment;
import app.feature2.CommonAdapter;
import app.helper.SystemHelper;
import app.listdisplay.ListDisplayModeUtils;
import app.log.HwLog2;
import search.ChineseSearchUtils;
import search.InputMethodUtils;
import hi.SystemUtilsKt;
import app.ui.BlurBinder;

import java.util.ArrayList;

public class DataSaverActivity extends HsmActivity implements SearchView.OnQueryTextListener, OnBackInvokedCallback {
    private static final String TAG = "DataSaverActivity";
    public DataSaverFragment dataSaverFragment;
    public FragmentManager fragmentManager;
    public HnBlurBasePattern mBlurPattern;
    public LinearLayout mDataSaverRootLayout;
    public DataSaverFragment mSearchFragment;
    public LinearLayout mShadeLayer;
    public com.hihonor.android.widget.SearchView searchView;
    public HwToolbar toolbar;
    public RelativeLayout toolbarContainer;
    public HwImageView viewBackImg;
    /**
     * Set true by setSearchEnterState(true) and cleared on leaving search; onBackInvoked reads it
     * to choose between restoring the list and finishing.
     */
    public boolean searchMode = false;
    /**
     * Last show-system-apps choice from the menu toggle; it starts true and is copied into the
     * app_type argument of each fragment when that fragment is set up.
     */
    public boolean appType = true;
    public IdleCallback idleCallback;
    /**
     * onResume and onPause check this for null before calling it, so the activity still works when
     * createObj yields no object.
     */
    public HwCustDataSaverActivity mCust = (HwCustDataSaverActivity) HwCustUtils.createObj(HwCustDataSaverActivity.class, new Object[0]);

    /**
     * Does no work; returning false from queueIdle tells the MessageQueue to remove the handler
     * after its first idle pass.
     */
    public static final class IdleCallback implements MessageQueue.IdleHandler {
        @Override
        public final boolean queueIdle() {
            return false;
        }
    }

    /**
     * Enables or disables typing in the search field and shows or hides the toolbar menu group to
     * match; the Boolean is unboxed, so a null argument throws.
     */
    public final void setSearchEnabled(Boolean isEnabled) {
        this.searchView.getSearchSrcTextView().setEnabled(isEnabled.booleanValue());
        EnvironmentUtil.setMenuGroupVisible(this.toolbar, isEnabled.booleanValue());
    }

    /**
     * With true, it prepares search: the shade covers the list, the search view expands, the menu
     * group hides, and the search fragment is reused from the field, recovered by tag after
     * recreation, or created. With false, it leaves search by clearing focus and text, hiding the
     * shade, restoring the menu and rebinding the main fragment's blur. The search fragment stays
     * added.
     */
    public final void setSearchEnterState(boolean isEnterState) {
        if (isEnterState) {
            Drawable toolBg = this.toolbar.getBackground();
            // Copies the toolbar's solid color onto the container so the area behind the expanded
            // field matches; a toolbar drawable of any other type leaves the container unchanged.
            if ((toolBg instanceof ColorDrawable) && getWindow() != null) {
                this.toolbarContainer.setBackgroundColor(((ColorDrawable) toolBg.mutate()).getColor());
            }
            this.mShadeLayer.setVisibility(View.VISIBLE);
            this.searchView.setIconified(false);
            this.searchView.setIconifiedByDefault(false);
            EnvironmentUtil.setMenuGroupVisible(this.toolbar, false);
            if (this.mSearchFragment == null) {
                Fragment restored = this.fragmentManager.findFragmentByTag("Search_Fragment");
                this.mSearchFragment = restored instanceof DataSaverFragment ? (DataSaverFragment) restored : new DataSaverFragment();
            }
            // Arguments are rebuilt on every entry so the fragment sees the current appType, for
            // example false after the user hid system apps.
            Bundle bd = new Bundle();
            bd.putBoolean("IsSearchMode", true);
            bd.putBoolean("app_type", this.appType);
            this.mSearchFragment.setArguments(bd);
            DataSaverFragment searchFM = this.mSearchFragment;
            // Added hidden so that an empty query shows only the shade, and onQueryTextChange
            // reveals it once text is typed; the isAdded check keeps the same instance from being
            // added twice when search is entered again.
            if (!searchFM.isAdded()) {
                this.fragmentManager.beginTransaction().add(R.id.fragment_container, searchFM, "Search_Fragment").hide(searchFM).commitAllowingStateLoss();
            }
            this.searchMode = true;
            return;
        }
        this.searchMode = false;
        this.searchView.clearFocus();
        SearchUiUtils.clearSearchText(this.searchView);
        this.mShadeLayer.setVisibility(View.GONE);
        EnvironmentUtil.setMenuGroupVisible(this.toolbar, true);
        DataSaverFragment dataSaverFragment = this.dataSaverFragment;
        if (dataSaverFragment != null) {
            dataSaverFragment.bindBlurPattern();
        }
    }

    /**
     * Returns from search results to the main list by hiding the search fragment and its
     * container. With isShade true, as for an emptied query, the shade stays over the list and
     * search remains open; with false it also clears focus and text and restores the menu. When no
     * search fragment has been added it only logs.
     */
    public final void updateSearchVisibility(boolean isShade) {
        Fragment fragment = this.fragmentManager.findFragmentByTag("Search_Fragment");
        if (fragment == null) {
            HwLog2.warnLog(TAG, "fragment is null");
            return;
        }
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
        this.mDataSaverRootLayout.setVisibility(View.VISIBLE);
        this.fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        // 0 and 8 are View.VISIBLE and View.GONE.
        this.mShadeLayer.setVisibility(isShade ? 0 : 8);
        if (!isShade) {
            this.searchView.clearFocus();
            SearchUiUtils.clearSearchText(this.searchView);
            this.mShadeLayer.setVisibility(View.GONE);
            EnvironmentUtil.setMenuGroupVisible(this.toolbar, true);
        }
    }

    @Override
    public final void onBackInvoked() {
        // While searchMode is set, back closes the search instead of the activity; the home item
        // in onOptionsItemSelected routes here too.
        if (this.searchMode) {
            updateSearchVisibility(false);
            this.searchMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the blur binding after rotation or other configuration changes, the same call
        // onCreate makes once the layout is set.
        BlurBinder.refresh(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SystemHelper.addWindowPrivateFlags(this);
        setContentView(R.layout.data_saver_layout_main);
        BlurBinder.refresh(this);
        this.idleCallback = new IdleCallback();
        getMainLooper().getQueue().addIdleHandler(this.idleCallback);
        this.fragmentManager = getFragmentManager();
        this.mBlurPattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        HwToolbar blurToolbar = (HwToolbar) findViewById(R.id.blur_toolbar);
        this.toolbar = blurToolbar;
        blurToolbar.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        ActionBarEx.setDropdownBlurEnabled(this.toolbar, true);
        setActionBar(this.toolbar);
        setStatusBarColor(this.toolbar);
        this.mBlurPattern.setBottomOriginalBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
        this.mBlurPattern.setSearchView(R.layout.app_search_item);
        com.hihonor.android.widget.SearchView searchView = (com.hihonor.android.widget.SearchView) findViewById(R.id.blur_hwsearchview);
        this.searchView = searchView;
        SearchUiUtils.setSearchTextMaxLength(searchView);
        // Adds the left and right safe insets to the start and end padding so the field stays
        // inside the safe area reported by SystemUtilsKt; top and bottom padding are kept.
        this.searchView.setPadding(this.searchView.getPaddingStart() + SystemUtilsKt.getSafeInsetLeft(), this.searchView.getPaddingTop(), this.searchView.getPaddingEnd() + SystemUtilsKt.getSafeInsetRight(), this.searchView.getPaddingBottom());
        this.searchView.setOnQueryTextListener(this);
        this.toolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container);
        this.mShadeLayer = (LinearLayout) findViewById(R.id.mask_layer);
        HwImageView hwImageView = (HwImageView) findViewById(R.id.blur_search_back_img);
        this.viewBackImg = hwImageView;
        // The framework's own up-navigation description is looked up by name so the back image and
        // the toolbar navigation button announce the same text.
        String mUpDescription = getString(getResources().getIdentifier("@android:string/action_bar_up_description", "string", "android"));
        hwImageView.setContentDescription(mUpDescription);
        this.toolbar.setNavigationIcon(this.viewBackImg.getDrawable());
        this.toolbar.setNavigationContentDescription(mUpDescription);
        // Leaves the toolbar transparent over the blur pattern; because it is still a
        // ColorDrawable, setSearchEnterState can copy its color.
        this.toolbar.setBackground(new ColorDrawable(0));
        this.mDataSaverRootLayout = (LinearLayout) findViewById(R.id.data_saver_root_layout);
        FragmentManager fragmentManager = getFragmentManager();
        // After recreation the fragment manager restores the tagged main fragment, so a new one is
        // added only when the tag is absent. In the restored case the dataSaverFragment field
        // refers to the restored fragment.
        Fragment hasWitchFragment = fragmentManager.findFragmentByTag("key_pref_data_saver");
        if (hasWitchFragment instanceof DataSaverFragment) {
            HwLog2.errorLog(TAG, "init view, but data saver switch fragment has added");
            this.dataSaverFragment = (DataSaverFragment) hasWitchFragment;
        } else {
            Bundle bd = new Bundle();
            bd.putBoolean("app_type", this.appType);
            DataSaverFragment dataSaverFragment = new DataSaverFragment();
            this.dataSaverFragment = dataSaverFragment;
            dataSaverFragment.setArguments(bd);
            fragmentManager.beginTransaction().add(R.id.data_saver_container, this.dataSaverFragment, "key_pref_data_saver").commitAllowingStateLoss();
        }
        // Binding runs after the toolbar is fully set up and the main fragment transaction is
        // queued.
        BlurBinder.bind(this.mBlurPattern, this.toolbar);
        // Registers this activity as its own back callback; onDestroy unregisters it.
        HsmActivity.BackInvokedHelper.registerActivityBackCallback(this, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding show_system_program; returning true displays it.
        getMenuInflater().inflate(R.menu.common_app_show_type_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HsmActivity.BackInvokedHelper.unregisterActivityBackCallback(this, this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Returns false in every branch. Home hides the keyboard and goes through onBackInvoked;
        // show_system_program toggles system app visibility on the main fragment, stores the
        // result in appType and passes it to the search fragment if one exists.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            InputMethodUtils.hideInputMethod(this);
            onBackInvoked();
            return false;
        } else if (itemId != R.id.show_system_program) {
            return false;
        } else {
            boolean showSystemApps = ListDisplayModeUtils.toggleSystemProgramVisibility(item, this.dataSaverFragment);
            this.appType = showSystemApps;
            DataSaverFragment dataSaverFragment = this.mSearchFragment;
            if (dataSaverFragment != null) {
                dataSaverFragment.onChecked(showSystemApps);
                return false;
            }
            return false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        HwCustDataSaverActivity hwCustDataSaverActivity = this.mCust;
        if (hwCustDataSaverActivity != null) {
            hwCustDataSaverActivity.unregisterPCODataObserver();
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // An empty query hides the results and keeps the shade. Non-empty text swaps the main
        // layout for the search fragment, but only while that fragment is hidden, so later
        // keystrokes skip the transaction.
        if (TextUtils.isEmpty(newText)) {
            updateSearchVisibility(true);
        } else {
            Fragment fragment = this.fragmentManager.findFragmentByTag("Search_Fragment");
            if (fragment != null && fragment.isHidden()) {
                this.mShadeLayer.setVisibility(View.GONE);
                this.mDataSaverRootLayout.setVisibility(View.GONE);
                this.fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
                findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            }
        }
        // Filtering runs on every change, including the empty one, which clears the result list.
        return filterApps(newText);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Submit runs the same filter as typing, and its return value tells the SearchView whether
        // the submit was handled.
        return filterApps(query);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // init and observer registration run on every resume and are undone in onPause, so the
        // customization hooks are paired with each foreground period.
        HwCustDataSaverActivity hwCustDataSaverActivity = this.mCust;
        if (hwCustDataSaverActivity != null) {
            hwCustDataSaverActivity.init(this);
            this.mCust.registerPCODataObserver();
        }
    }

    // Filters the search fragment's app list by the query and shows the empty view when nothing matches.
    public final boolean filterApps(String newText) {
        // Returns true only when a search fragment exists, its data has loaded, and a non-blank
        // query was matched with adapter, empty view and data saver manager present; every other
        // path returns false. The keyword is stored even before loading finishes.
        DataSaverFragment dataSaverFragment = this.mSearchFragment;
        boolean isHandled = false;
        if (dataSaverFragment != null) {
            dataSaverFragment.mSearchKeyword = newText;
            if (dataSaverFragment.mLoadedFlag.get()) {
                if (newText == null) {
                    HwLog2.warnLog("DataSaverFragment", "newText is null, onQueryTextChange error, return.");
                } else {
                    // Results from the previous query are dropped before any new matching.
                    dataSaverFragment.mfilterList.clear();
                    // A blank query such as "   " hands the adapter the now empty list and hides
                    // the empty view, so nothing is listed and no empty message shows.
                    if (newText.trim().isEmpty()) {
                        CommonAdapter adapter = dataSaverFragment.mAdapter;
                        if (adapter != null && dataSaverFragment.mEmptySearchView != null) {
                            adapter.setItems(dataSaverFragment.mfilterList);
                            dataSaverFragment.mEmptySearchView.setVisibility(View.GONE);
                        }
                    } else if (dataSaverFragment.mEmptySearchView != null && dataSaverFragment.mAdapter != null) {
                        // Labels are matched against the trimmed query, so " ab " searches for
                        // "ab". The method returns true once a non-blank query has been run, even
                        // when nothing matched. With zero hits the list empties and the empty view
                        // is shown.
                        if (dataSaverFragment.mDataSaverManager != null) {
                            // Entries come from the data center's cache for the fragment's
                            // mAppTypeFlag.
                            for (DataSaverEntry entry : (ArrayList<DataSaverEntry>) DataSaverDataCenter.getCachedEntries(dataSaverFragment.mAppTypeFlag)) {
                                if (ChineseSearchUtils.matchesSearch(newText.trim(), entry.title)) {
                                    dataSaverFragment.mfilterList.add(entry);
                                }
                            }
                            dataSaverFragment.mAdapter.setItems(dataSaverFragment.mfilterList);
                            if (dataSaverFragment.mfilterList.size() > 0) {
                                dataSaverFragment.mEmptySearchView.setVisibility(View.GONE);
                            } else {
                                dataSaverFragment.mEmptySearchView.setVisibility(View.VISIBLE);
                            }
                            isHandled = true;
                        }
                    }
                }
            }
        }
        return isHandled;
    }
}
