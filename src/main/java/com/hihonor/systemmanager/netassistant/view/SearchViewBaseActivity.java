/*
 * Runs a screen that swaps between an origin fragment and a search fragment, driven by a toolbar
 * search view. setSearchMode(true) creates the search fragment, adds it hidden under the tag
 * "Search_Fragment", shows the search panel and, unless search floats, animates the toolbar into
 * search. Each text change then calls switchFragment, which finds the fragment by that tag and
 * shows it for non-empty text or restores the origin fragment for empty text. A back gesture while
 * mSearching is true swaps back first and only then removes the fragment, while subclasses supply
 * the fragments, layout, views and text handlers.
 */
package com.hihonor.systemmanager.netassistant.view;

import app.helper.FragmentUtils;

import applock.util.SearchUiUtils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.window.OnBackInvokedCallback;

import app.utils2.SearchAnimationUtils;
import app.callback.EnvironmentUtil;
import app.log.HwLog2;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

public abstract class SearchViewBaseActivity extends HsmActivity implements SearchView.OnQueryTextListener, OnBackInvokedCallback {
    private static final String TAG = "SearchViewBaseActivity";
    /**
     * Set from createSearchFragment on each entry to search mode; while it is null, the query
     * callbacks return early without reaching the subclass.
     */
    public Fragment searchFragment;
    public LinearLayout searchPanel;

    public abstract Fragment createSearchFragment();

    public abstract Fragment getOriginFragment();

    public abstract void initViews();

    public abstract boolean isSearchFloating();

    public abstract boolean onSearchSubmitted(String query);

    public abstract boolean onSearchTextChanged(String newText);

    public HwToolbar toolbar = null;
    public com.hihonor.android.widget.SearchView searchView = null;
    public HwImageView searchIconView = null;
    public LinearLayout headerLayout = null;
    public View customActionBarView = null;
    /**
     * True from the end of entering search mode until leaving it; onBackInvoked reads it to choose
     * between leaving search and normal back handling.
     */
    public boolean mSearching = false;
    public RelativeLayout backgroundLayout = null;
    public HwSpinner spinner = null;

    /**
     * The default gives the title spinner no entries; a subclass overrides this to fill it.
     */
    public String[] getSpinnerItems() {
        return new String[0];
    }

    /**
     * Does nothing for a null toolbar. Otherwise it adds the custom action bar view, hides its
     * search image and the image button, and shows a spinner whose entries come from
     * getSpinnerItems.
     */
    public final void setupActionBar(HwToolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, this.toolbar, false);
        this.customActionBarView = actionBarView;
        toolbar.addView(actionBarView);
        this.customActionBarView.findViewById(R.id.search_img_layout).setVisibility(View.GONE);
        findViewById(R.id.img_btn).setVisibility(View.GONE);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.net_app_action_title_item, getSpinnerItems());
        spinnerAdapter.setDropDownViewResource(R.layout.net_spinner_dropdown_item_autotext);
        this.spinner = (HwSpinner) findViewById(R.id.sp);
        this.spinner.setDropdownBlurEnabled(true);
        this.spinner.setVisibility(View.VISIBLE);
        this.spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Clears focus and text and runs the cancel animation only for non-floating search, then hides
     * the panel and shows the toolbar menu group that setSearchMode(true) hid.
     */
    public final void closeSearch() {
        this.searchView.clearFocus();
        SearchUiUtils.clearSearchText(this.searchView);
        if (!isSearchFloating()) {
            SearchAnimationUtils.SearchViews searchAnim = new SearchAnimationUtils.SearchViews();
            searchAnim.toolbar = this.toolbar;
            searchAnim.searchView = this.searchView;
            searchAnim.searchLayout = this.searchPanel;
            searchAnim.overlayLayout = this.headerLayout;
            searchAnim.imageView = this.searchIconView;
            SearchAnimationUtils.startCancelAnimation(this, this.searchView, searchAnim);
            SearchUiUtils.updateBackImagePosition(this.toolbar, this.searchIconView);
        }
        this.searchPanel.setVisibility(View.GONE);
        EnvironmentUtil.setMenuGroupVisible(this.toolbar, true);
    }

    public final void setSearchMode(boolean isSearch) {
        if (isSearch) {
            // A new fragment is created on every entry, even when one is already tagged in the
            // manager.
            Fragment fragment = createSearchFragment();
            this.searchFragment = fragment;
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragment != null) {
                // The add is skipped only when this instance is already added under the tag. A
                // fragment that an earlier entry left under the tag is replaced by this one.
                Fragment tagged = fragmentManager.findFragmentByTag("Search_Fragment");
                boolean isAdded = tagged != null && fragment.isAdded();
                // The search fragment is added hidden and shown once a query is typed.
                if (FragmentUtils.isStateNotSaved(fragmentManager) && !isAdded) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (tagged != null && tagged != fragment) {
                        transaction.remove(tagged);
                    }
                    transaction.add(R.id.ll_search_fragment_container, fragment, "Search_Fragment").hide(fragment)
                            .commit();
                    // Runs the commit now instead of later on the main loop, so switchFragment can
                    // find the fragment by tag on the very next text change.
                    fragmentManager.executePendingTransactions();
                } else {
                    HwLog2.warnLog(TAG, "Fragment is added or state saved.");
                }
            } else {
                HwLog2.warnLog(TAG, "fragmentManager: FragmentManager or targetFragment is null");
            }
            // Only a plain color toolbar background is copied to the background layout; any other
            // drawable leaves that layout as it is.
            Drawable background = this.toolbar.getBackground();
            if ((background instanceof ColorDrawable) && getWindow() != null) {
                int color = ((ColorDrawable) background.mutate()).getColor();
                this.backgroundLayout.setBackgroundColor(color);
            }
            this.searchPanel.setVisibility(View.VISIBLE);
            // Expanding the view and turning off iconified-by-default keeps the field open instead
            // of collapsing back to an icon.
            this.searchView.setIconified(false);
            this.searchView.setIconifiedByDefault(false);
            if (!isSearchFloating()) {
                SearchAnimationUtils.SearchViews searchAnim = new SearchAnimationUtils.SearchViews();
                searchAnim.toolbar = this.toolbar;
                searchAnim.searchView = this.searchView;
                searchAnim.searchLayout = this.searchPanel;
                searchAnim.overlayLayout = this.headerLayout;
                searchAnim.imageView = this.searchIconView;
                SearchAnimationUtils.startSearchAnimation(this, this.searchView, searchAnim);
                SearchUiUtils.updateBackImagePosition(this.toolbar, this.searchIconView);
            }
            // The toolbar menu stays hidden for the whole search, and closeSearch shows it again.
            EnvironmentUtil.setMenuGroupVisible(this.toolbar, false);
            this.mSearching = true;
            return;
        }
        // The tagged fragment is removed with commitAllowingStateLoss, so this also runs after
        // state is saved. Only floating search is closed here; on the back path, closeSearch has
        // already run through switchFragment(false, false).
        this.mSearching = false;
        Fragment fragment = getFragmentManager().findFragmentByTag("Search_Fragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (isSearchFloating()) {
            closeSearch();
        }
    }

    /**
     * Both fragments must exist or nothing changes. Example: text "ab" passes (true, false),
     * hiding the panel and showing the search fragment over the origin; clearing the text passes
     * (false, true), showing the panel and restoring the origin without closing search.
     */
    public final void switchFragment(boolean isSearching, boolean isHideSearchPanel) {
        Fragment searchFragment = getFragmentManager().findFragmentByTag("Search_Fragment");
        if (searchFragment == null) {
            HwLog2.warnLog(TAG, "Search fragment is null. so return.");
            return;
        }
        Fragment previousFragment = getOriginFragment();
        if (previousFragment == null) {
            HwLog2.warnLog(TAG, "OriginFragment is null.");
            return;
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so a true isHideSearchPanel makes the panel
        // visible.
        this.searchPanel.setVisibility(isHideSearchPanel ? 0 : 8);
        if (isSearching) {
            // The swap runs only while the search fragment is hidden, so further keystrokes start
            // no new transaction.
            if (searchFragment.isHidden()) {
                getFragmentManager().beginTransaction().hide(getOriginFragment()).show(searchFragment).commitAllowingStateLoss();
                return;
            } else {
                HwLog2.infoLog(TAG, "Current is searching..");
                return;
            }
        }
        if (!searchFragment.isHidden()) {
            getFragmentManager().beginTransaction().hide(searchFragment).show(previousFragment).commitAllowingStateLoss();
            HwLog2.infoLog(TAG, "Search fragment has been successfully hidden.");
        }
        // Only (false, false), as onBackInvoked passes, closes search; an emptied query keeps the
        // search view open.
        if (!isHideSearchPanel) {
            closeSearch();
        }
    }

    /**
     * The fragment swap must come before setSearchMode(false), because that call removes the
     * tagged fragment, after which switchFragment would return early and leave the origin hidden.
     */
    @Override
    public final void onBackInvoked() {
        if (this.mSearching) {
            switchFragment(false, false);
            setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    public abstract int getLayoutId();

    /**
     * The layout is set before initViews so its views exist, and the back callback registered here
     * is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        HsmActivity.BackInvokedHelper.registerActivityBackCallback(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HsmActivity.BackInvokedHelper.unregisterActivityBackCallback(this, this);
    }

    /**
     * Returns true without acting until a search fragment exists; otherwise swaps fragments by
     * whether the text is empty and returns the subclass result.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        if (this.searchFragment == null) {
            HwLog2.warnLog(TAG, "The search fragment has not been ready, so return.");
            return true;
        }
        if (TextUtils.isEmpty(newText)) {
            switchFragment(false, true);
        } else {
            switchFragment(true, false);
        }
        return onSearchTextChanged(newText);
    }

    /**
     * Returning false before search mode starts leaves the submit to the SearchView's default
     * handling.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        if (this.searchFragment == null) {
            return false;
        }
        return onSearchSubmitted(query);
    }
}
