/*
 * Hosts the network-app list screen with a search toolbar. onCreate builds the list fragment once
 * through a lazy holder and then adds or shows it in the fragment container. Typing or submitting
 * a query runs filterApps against the search fragment, which createSearchFragment creates lazily.
 * The showSystemApps flag is shared state: it seeds the "app_type" argument of both fragments, is
 * flipped through the show-system menu item, and is copied onto the search fragment before every
 * filter. Candidate apps are read from NetAppListCache, which is asked to refresh when the
 * activity is destroyed.
 */
package com.hihonor.systemmanager.cyvemex.netapp.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.view.SearchViewBaseActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.feature2.ScreenUtilsKt;
import app.helper.SystemHelper;
import app.listdisplay.ListDisplayModeUtils;
import app.log.HwLog2;
import hi.SystemUtilsKt;
import app.ui3.FocusChangeListener;
import applock.util.SearchUiUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import netapp.BackClickListener;
import netapp.NetAppListFragment;
import netapp.NetAppSearchFragment;
import netapp.cache.NetApp;
import netapp.cache.NetAppListCache;
import search.ChineseSearchUtils;

public final class NetAppListActivity extends SearchViewBaseActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Fragment currently shown in the container; onCreate sets it and getOriginFragment hands it
     * to the base class.
     */
    public Fragment currentFragment;
    public MenuItem showSystemMenuItem;
    /**
     * Created once by createSearchFragment; until then filterApps does nothing and returns false.
     */
    public NetAppSearchFragment searchResultFragment;
    /**
     * Starts true and changes only through the menu toggle; read when fragments are created and on
     * every filter.
     */
    public boolean showSystemApps = true;
    /**
     * Maps view ids to views found by findCachedViewById; emptied by clearViewCache.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    public final String TAG = "NetAppListActivity";

    /**
     * Builds the list fragment on the first getValue, so onCreate and the menu handler always work
     * on the same instance.
     */
    public final Lazy<NetAppListFragment> netAppListFragmentLazy = LazyKt.lazy(NetAppListFragmentFactory.INSTANCE);

    @Override
    public final int getLayoutId() {
        return R.layout.search_base_activity_layout;
    }

    @Override
    public final void initViews() {
        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.hw_toolbar_search_actionbar);
        this.toolbar = hwToolbar;
        ActionBarEx.setDropdownBlurEnabled(hwToolbar, true);
        setActionBar(this.toolbar);
        setStatusBarColor(this.toolbar);
        SearchView searchView = (SearchView) findViewById(R.id.search_view);
        this.searchView = searchView;
        SearchUiUtils.setSearchTextMaxLength(searchView);
        // Widens the search view's start and end padding by the display's safe insets so the field
        // is not covered at the sides.
        this.searchView.setPadding(this.searchView.getPaddingStart() + SystemUtilsKt.getSafeInsetLeft(), this.searchView.getPaddingTop(), this.searchView.getPaddingEnd() + SystemUtilsKt.getSafeInsetRight(), this.searchView.getPaddingBottom());
        this.searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(this, 3));
        this.searchView.setOnQueryTextListener(this);
        this.backgroundLayout = (RelativeLayout) findViewById(R.id.rl_search_toolbar_container);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_search_mask_layer);
        this.searchPanel = linearLayout;
        linearLayout.setOnClickListener(new BackClickListener(this, DEFAULT_FLAG));
        this.headerLayout = (LinearLayout) findViewById(R.id.ll_search_sv_holder);
        this.searchIconView = (HwImageView) findViewById(R.id.iv_search_back);
        SearchUiUtils.adjustToolbarHeight(this.toolbar, this.searchIconView);
        // The platform's up-button description is looked up by name; if the resource is not found,
        // the error is logged and this initial value is kept.
        String upDescription = "";
        try {
            upDescription = getString(getResources().getIdentifier("@android:string/action_bar_up_description", "string", "android"));
        } catch (Resources.NotFoundException unused) {
            HwLog2.errorLog(this.TAG, "res id is not found");
        }
        this.searchIconView.setContentDescription(upDescription);
        this.searchIconView.setOnClickListener(new BackClickListener(this, 1));
        // The toolbar reuses the back icon's drawable and description for its own navigation
        // button.
        this.toolbar.setNavigationIcon(this.searchIconView.getDrawable());
        this.toolbar.setNavigationContentDescription(upDescription);
    }

    @Override
    public final boolean isSearchFloating() {
        return false;
    }

    @Override
    public final boolean onSearchTextChanged(String newText) {
        return filterApps(newText);
    }

    @Override
    public final boolean onSearchSubmitted(String query) {
        return filterApps(query);
    }

    /**
     * Fills the search adapter with cached apps whose labels match the query and returns true
     * whenever the search fragment exists. An empty query clears the list and hides the empty
     * view. Otherwise the matches are shown with the header, or the empty view is shown if there
     * are none. For example, if two of three cached labels pass matchesSearch, items holds those
     * two, the header is visible and the empty view is hidden.
     */
    public final boolean filterApps(String query) {
        NetAppSearchFragment netAppSearchFragment = this.searchResultFragment;
        if (netAppSearchFragment != null) {
            // The activity flag is copied before filtering so that a toggle made after the search
            // fragment was created still selects the right source list.
            netAppSearchFragment.showUserApps = this.showSystemApps;
        }
        if (netAppSearchFragment == null) {
            return false;
        }
        ArrayList results = new ArrayList();
        if (TextUtils.isEmpty(query)) {
            results.clear();
            NetAppSearchFragment.SearchAdapter searchAdapter = netAppSearchFragment.adapter;
            if (searchAdapter != null) {
                searchAdapter.items = results;
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
            View view = netAppSearchFragment.emptyView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            ArrayList matches = new ArrayList();
            ArrayList candidates = new ArrayList();
            // showUserApps picks the cache entry: true reads "tag_net_app_filtered" and false
            // reads "tag_net_apps". A missing entry gives no candidates, so the empty view is
            // shown.
            if (netAppSearchFragment.showUserApps) {
                Map cacheMap = NetAppListCache.getCache();
                Object cached = cacheMap.get("tag_net_app_filtered");
                if (cached == null) {
                    cached = new ArrayList();
                }
                candidates.addAll((ArrayList) cached);
            } else {
                Map cacheMap = NetAppListCache.getCache();
                Object cached = cacheMap.get("tag_net_apps");
                if (cached == null) {
                    cached = new ArrayList();
                }
                candidates.addAll((ArrayList) cached);
            }
            // Cache order is kept, so matches appear in the same order as the cached list.
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                NetApp.AbstractInfo abstractInfo = (NetApp.AbstractInfo) it.next();
                if (ChineseSearchUtils.matchesSearch(query, abstractInfo.label)) {
                    matches.add(abstractInfo);
                }
            }
            if (!matches.isEmpty()) {
                results.addAll(matches);
            }
            NetAppSearchFragment.SearchAdapter searchAdapter = netAppSearchFragment.adapter;
            if (searchAdapter != null) {
                // The adapter receives a new list on every call, which replaces the previous
                // results.
                searchAdapter.items = results;
            }
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
            if (results.size() > 0) {
                View emptyView = netAppSearchFragment.emptyView;
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                View headerView = netAppSearchFragment.headerView;
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
            } else {
                View emptyView = netAppSearchFragment.emptyView;
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                View headerView = netAppSearchFragment.headerView;
                if (headerView != null) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }
        return true;
    }

    @Override
    public final void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public final View findCachedViewById(int id) {
        // Only non-null lookups are stored, so an id that is absent from the layout is searched
        // again on each call.
        LinkedHashMap viewCache = this.viewCache;
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(Integer.valueOf(id), view);
            }
        }
        return view;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-lays out the search bar for the new configuration, taking the current searching state
        // into account.
        SearchUiUtils.adjustSearchViewLayout(this.mSearching, this.toolbar, this.searchView, this.searchIconView, this.headerLayout);
    }

    @Override
    public final Fragment getOriginFragment() {
        return this.currentFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // This runs before super.onCreate, which reads the bundle, so the base class only sees the
        // bundle after removeFragmentState.
        ScreenUtilsKt.removeFragmentState(bundle);
        super.onCreate(bundle);
        SystemHelper.addWindowPrivateFlags(this);
        NetAppListFragment netAppListFragment = this.netAppListFragmentLazy.getValue();
        Bundle arguments = netAppListFragment.getArguments();
        // Writes the current flag as the "app_type" argument, either into the existing bundle or
        // into a new bundle that is attached.
        if (arguments != null) {
            arguments.putBoolean("app_type", this.showSystemApps);
        } else if (arguments == null) {
            Bundle args = new Bundle();
            args.putBoolean("app_type", this.showSystemApps);
            netAppListFragment.setArguments(args);
        }
        // The item is stored only by onCreateOptionsMenu, so the title is set here only if that
        // has already run.
        MenuItem menuItem = this.showSystemMenuItem;
        if (menuItem != null) {
            menuItem.setTitle(getResources().getString(this.showSystemApps ? R.string.show_system_program : R.string.hidden_system_program));
        }
        NetAppListFragment shownFragment = this.netAppListFragmentLazy.getValue();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // An already-added fragment is shown and the current one is hidden. Otherwise the fragment
        // is added to the container, and any current fragment is hidden first.
        if (shownFragment.isAdded()) {
            transaction.hide(this.currentFragment).show(shownFragment);
        } else {
            if (this.currentFragment != null) {
                transaction.hide(this.currentFragment);
            }
            transaction.add(R.id.ll_search_fragment_container, shownFragment);
        }
        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
        this.currentFragment = shownFragment;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_app_show_type_menu, menu);
        this.showSystemMenuItem = menu.findItem(R.id.show_system_program);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Asks the shared NetAppListCache to refresh once this screen is gone.
        NetAppListCache.requestRefresh();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.show_system_program) {
            boolean previousState = this.showSystemApps;
            NetAppListFragment netAppListFragment = this.netAppListFragmentLazy.getValue();
            // The utility updates the menu item and the list fragment and returns the new
            // visibility; the stored flag changes only when that value differs.
            boolean newState = ListDisplayModeUtils.toggleSystemProgramVisibility(menuItem, netAppListFragment);
            if (previousState != newState) {
                this.showSystemApps = newState;
            }
        }
        // Every item, including the toggle, is also passed to the base class.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final Fragment createSearchFragment() {
        // Built once and then reused. The "app_type" argument captures showSystemApps only at
        // creation; later changes reach the fragment through filterApps.
        if (this.searchResultFragment == null) {
            NetAppSearchFragment netAppSearchFragment = new NetAppSearchFragment();
            Bundle arguments = netAppSearchFragment.getArguments();
            if (arguments != null) {
                arguments.putBoolean("app_type", this.showSystemApps);
            } else if (arguments == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("app_type", this.showSystemApps);
                netAppSearchFragment.setArguments(bundle);
            }
            this.searchResultFragment = netAppSearchFragment;
        }
        return this.searchResultFragment;
    }
}
