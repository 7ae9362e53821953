/*
 * Hosts the permission manager's main screen. For a normal user it builds a view pager with a
 * permissions sub-tab and an applications sub-tab. For a clone user it adds a single
 * ApplicationFragment into a plain container. Text typed into the search view reaches
 * ApplicationSearchFragment through QueryListener, and setSearchMode swaps between the search
 * container and the app list. The chosen tab position survives recreation through the
 * "selected_position" key. onCreate starts AppOpsHelper's permission-status listening, and
 * onDestroy asks it to stop.
 */
package com.hihonor.securitycenter.permission.ui.activity;

import app.helper.FragmentUtils;

import applock.util.SearchUiUtils;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SearchView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationSearchFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import app.stat.StatParams;

import java.util.Arrays;

import app.log.ActivityInsetsListener;

import app.utils.CommonHelper;

import app.log2.Logger2;

import app.log2.ActionBarUtils;

import app.hideicon.CallbackRouter;

import app.user.UserState;

import app.ui.BlurUtils;

import app.permission.ops.AppOpsHelper;

import permission.ui.MainPageChangeListener;

import stat.client.NorleLor;

public class MainActivity extends BaseFragmentActivity implements SearchView.OnQueryTextListener {
    public static final int DEFAULT_TAB = 0;
    public ApplicationFragment applicationFragment;
    public View appFragmentView;
    public FragmentManager fragmentManager;
    public HnBlurBasePattern blurPattern;
    public View maskView;
    public ApplicationSearchFragment searchFragment;
    public com.hihonor.android.widget.SearchView searchView;
    public HwSubTabWidget subTabWidget;
    public HwToolbar toolbar;
    public SubTabPagerAdapter subTabPagerAdapter;
    public PermissionFragment permissionFragment;
    /**
     * Read by resetSearch: while false, resetting the search shows the application tab's loading
     * view again.
     */
    public boolean layoutChanged = false;
    /** Whether the application tab has shown its app list. */
    public boolean appsLoaded = false;
    public int containerHeight = 0;
    /**
     * Index of the selected tab, where 0 is the permissions tab and 1 is the applications tab. It
     * is restored in onCreate, changed through setSelectedPosition and written out by
     * onSaveInstanceState.
     */
    public int selectedPosition = 0;
    public HwImageView searchBackImage;
    /**
     * This listener, not the activity itself, is the one onCreate registers on the search view.
     */
    public QueryListener queryListener = new QueryListener();

    /**
     * Precondition: applicationFragment must exist and already have a view, since getView() is
     * dereferenced without a check. A layout without lin_loading is silently ignored.
     */
    public final void showLoading(boolean show) {
        View loadingView = this.applicationFragment.getView().findViewById(R.id.lin_loading);
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Records stat event 35 with the selected page index under "OP" before the normal
     * page-selection handling runs. For example, switching to the applications tab records "1".
     */
    public static final class SubTabPagerAdapter extends HwSubTabFragmentPagerAdapter {
        public SubTabPagerAdapter(FragmentActivity activity, HwViewPager pager, HwSubTabWidget subTabs) {
            super(activity, pager, subTabs);
        }

        @Override
        public final void onPageSelected(int position) {
            NorleLor.statEventValues(35, StatParams.constructParams("OP", String.valueOf(position)));
            super.onPageSelected(position);
        }
    }

    /**
     * Switches into or out of search mode as the query changes, and forwards non-blank text to the
     * search fragment.
     */
    public final class QueryListener implements SearchView.OnQueryTextListener {
        @Override
        public final boolean onQueryTextChange(String newText) {
            // Blank or whitespace-only text, such as "  ", which trims to length 0, leaves search
            // mode and reports the change as not handled.
            if (newText.trim().length() == 0) {
                MainActivity.setSearchMode(MainActivity.this, false);
                return false;
            }
            // Every non-blank change installs a fresh click dispatcher (code 13) on the back image
            // of the search bar.
            if (MainActivity.this.searchBackImage != null) {
                MainActivity.this.searchBackImage.setOnClickListener(new ViewClickDispatcher(13, MainActivity.this));
            }
            // Once the search fragment is attached it can filter right away. setSearchMode is
            // called first so the search container is visible.
            if (MainActivity.this.searchFragment.isAdded()) {
                MainActivity.setSearchMode(MainActivity.this, true);
                MainActivity.this.searchFragment.filterApps(newText);
                return true;
            }
            // Not attached yet: hand the query over as an argument.
            Bundle args = new Bundle();
            args.putString("query", newText);
            MainActivity.this.searchFragment.setArguments(args);
            // setSearchMode then adds the fragment with an immediate commit, so later changes take
            // the isAdded path above. This first query travels only through the "query" argument,
            // not filterApps.
            MainActivity.setSearchMode(MainActivity.this, true);
            return true;
        }

        @Override
        public final boolean onQueryTextSubmit(String query) {
            // Submitting filters directly without changing search mode or checking that the
            // fragment is attached.
            MainActivity.this.searchFragment.filterApps(query);
            return true;
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The saved tab is read before the bundle is cleared. super.onCreate therefore receives a
        // bundle without its saved entries, and the fragments below are always built fresh.
        if (savedInstanceState != null) {
            this.selectedPosition = savedInstanceState.getInt("selected_position", 0);
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
        // When this returns true, onCreate stops here and none of the views, fragments or
        // listeners below are set up.
        if (SearchUiUtils.startUserPrivacyActivity(this, getComponentName().getClassName())) {
            return;
        }
        CommonHelper.addSystemFlagToWindow(this);
        FragmentUtils.init();
        BlurUtils.initBlur(this);
        // Clone users get a single-list layout with no sub-tabs. Insets are applied to its
        // fragment container.
        if (!UserState.IS_CLONE_USER) {
            setContentView(R.layout.permission_main);
        } else {
            setContentView(R.layout.permission_main_app_item_layout);
            RingDisplayModeUtils2.applyInsetsListener(findViewById(R.id.app_fragment_layout));
        }
        // Repeats the window setup of getConfiguredWindow, with a null check, and also paints the
        // window background with the card colour.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            RingDisplayModeUtils2.setDisplaySideMode(window);
            WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(attributes);
            setupStatusBar();
            window.setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        }
        HwToolbar hwToolbar = (HwToolbar) findViewById(R.id.blur_toolbar);
        this.toolbar = hwToolbar;
        setActionBar(hwToolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            ActionBarEx.setDropdownBlurEnabled(this.toolbar, true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.searchFragment = new ApplicationSearchFragment();
        this.fragmentManager = getSupportFragmentManager();
        this.searchView = (com.hihonor.android.widget.SearchView) findViewById(R.id.blur_hwsearchview);
        this.maskView = findViewById(R.id.hn_blur_mask_view);
        this.searchBackImage = (HwImageView) findViewById(R.id.blur_search_back_img);
        this.searchView.setOnQueryTextListener(this.queryListener);
        HwImageView imageView = this.searchBackImage;
        if (imageView != null) {
            imageView.setContentDescription(ActionBarUtils.getUpDescription(this));
        }
        View listFrameLayout = findViewById(R.id.frame_layout);
        listFrameLayout.setOnApplyWindowInsetsListener(new ActivityInsetsListener(2));
        RingDisplayModeUtils2.applyInsetsListener(findViewById(R.id.rel_layout));
        if (!UserState.IS_CLONE_USER) {
            // The restored position picks the starting tab. 0 (the default) selects the
            // permissions tab, and a restored 1 selects the applications tab.
            boolean defaultIsPermissionTab = this.selectedPosition == 0;
            HwViewPager viewPager = (HwViewPager) findViewById(R.id.permission_fragment_container);
            this.subTabWidget = (HwSubTabWidget) findViewById(R.id.blur_hwsubtab);
            viewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (!UserState.IS_CLONE_USER) {
                // In the tabbed layout the search view starts hidden.
                this.searchView.setVisibility(View.GONE);
                viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
                this.subTabPagerAdapter = new SubTabPagerAdapter(this, viewPager, this.subTabWidget);
                HwSubTab permissionSubTab = this.subTabWidget.newSubTab(getString(R.string.permission_rights));
                permissionSubTab.setSubTabId(R.id.systemmanager_permission_rights);
                this.permissionFragment = new PermissionFragment();
                // The last argument marks the initially selected sub-tab, and here and below
                // exactly one of the two values is true.
                this.subTabPagerAdapter.addSubTab(permissionSubTab, this.permissionFragment, null, defaultIsPermissionTab);
                HwSubTab applicationSubTab = this.subTabWidget.newSubTab(getString(R.string.permission_applications));
                applicationSubTab.setSubTabId(R.id.systemmanager_permission_applications);
                this.applicationFragment = new ApplicationFragment();
                this.subTabPagerAdapter.addSubTab(applicationSubTab, this.applicationFragment, null, !defaultIsPermissionTab);
                Intent secureProtectionIntent = getIntent();
                String secureProtectionTag = "";
                // The tag stays empty unless the launching intent carries a non-empty
                // "extra_setting_key" extra, which also covers a null intent.
                if (!(secureProtectionIntent == null || TextUtils.isEmpty(secureProtectionIntent.getStringExtra("extra_setting_key")))) {
                    secureProtectionTag = secureProtectionIntent.getStringExtra("extra_setting_key");
                }
                // Opened from a settings entry: jump to the applications tab.
                if (!TextUtils.isEmpty(secureProtectionTag)) {
                    viewPager.setCurrentItem(1);
                }
            } else {
                viewPager.setScrollable(false);
                this.searchView.setVisibility(View.VISIBLE);
                this.subTabWidget.setVisibility(View.GONE);
                HwSubTab applicationSubTab = this.subTabWidget.newSubTab(getString(R.string.permission_applications));
                applicationSubTab.setSubTabId(R.id.systemmanager_permission_applications);
                this.applicationFragment = new ApplicationFragment();
                (this.subTabPagerAdapter = new SubTabPagerAdapter(this, viewPager, this.subTabWidget)).addSubTab(applicationSubTab, this.applicationFragment, null, !defaultIsPermissionTab);
            }
        } else {
            // Clone-user path: the fragment is committed into app_fragment_layout. Only this path
            // assigns appFragmentView, so setSearchMode hides and shows it only in this layout.
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            this.appFragmentView = findViewById(R.id.app_fragment_layout);
            this.applicationFragment = new ApplicationFragment();
            fragmentTransaction.add(R.id.app_fragment_layout, this.applicationFragment);
            fragmentTransaction.commit();
        }
        this.blurPattern = (HnBlurBasePattern) findViewById(R.id.perm_manager_blur_pattern);
        // subTabWidget is only assigned in the tabbed branch, so in the clone layout the third
        // blur target in this list is null.
        BlurUtils.setBlurTargets(this.blurPattern, Arrays.asList(this.toolbar, this.searchView, this.subTabWidget));
        this.blurPattern.setContainerMeasuredCallBack(new CallbackRouter(9, this));
        // Listening starts only after init, and the matching stop request is sent from onDestroy.
        AppOpsHelper.getInstance().init();
        AppOpsHelper.getInstance().startListenPermissionStatus();
        NorleLor.statEventValues(2007, StatParams.constructParams("select", "MainActivity"));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.permission_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppOpsHelper appOpsHelper = AppOpsHelper.getInstance();
        // The stop message (1002) goes out only when the helper holds both a context and a
        // handler. The early return skips the error log, which is written only when either one is
        // missing.
        if (appOpsHelper.context != null) {
            Handler handler = appOpsHelper.handler;
            if (handler != null) {
                // Ask the status manager to stop listening for permission changes.
                handler.sendEmptyMessage(1002);
                return;
            }
        }
        Logger2.logError("PermissionStatusChangeManager", "stopListenPermissionStatus the context or mHandler is null!");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like Back. Returning true here keeps the base class's
        // onOptionsItemSelected, which would also call finish, from running.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.special_permission) {
            // Opens the system special-access settings through an explicit component. A missing
            // activity is only logged, and stat event 41 is still recorded.
            Intent intent = new Intent("android.settings.SPECIAL_ACCESS_SETTINGS");
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$SpecialAccessSettingsActivity"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.logError("PermissionMain", "get ActivityNotFoundException: Settings$SpecialAccessSettingsActivity!");
            }
            NorleLor.statEventValues(41, StatParams.constructParams("select", "SpecialAppActivity"));
        } else if (item.getItemId() == R.id.permission_settings) {
            // Opens PermissionSettingActivity with fragmentType 2. As above, a launch failure is
            // logged and stat event 42 is still recorded.
            Intent intent = new Intent(this, PermissionSettingActivity.class);
            intent.putExtra("fragmentType", 2);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger2.logError("PermissionMain", "onOptionsItemSelected ActivityNotFoundException!");
            }
            NorleLor.statEventValues(42, StatParams.constructParams("select", "permissionSettings"));
        } else {
            // Unrecognised items return false without calling through to the base classes.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These listener methods of the activity filter the search fragment directly, with no
     * blank-text check and no switch into search mode.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        this.searchFragment.filterApps(newText);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.searchFragment.filterApps(query);
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position", this.selectedPosition);
    }

    /**
     * Clears the query text without submitting it. Unless layoutChanged is set it first brings
     * back the loading view. Then it simulates a click on the mask view, if present, so its click
     * listener runs, and turns blurring back on.
     */
    public static void resetSearch(MainActivity mainActivity) {
        if (!mainActivity.layoutChanged) {
            mainActivity.showLoading(true);
        }
        mainActivity.searchView.setQuery("", false);
        View view = mainActivity.maskView;
        if (view != null) {
            view.performClick();
        }
        HnBlurBasePattern hnBlurBasePattern = mainActivity.blurPattern;
        if (hnBlurBasePattern != null) {
            hnBlurBasePattern.setBlurEnabled(true);
        }
    }

    /**
     * Does nothing until searchFragment exists. The mask view is visible while the full app list
     * shows and hidden while searching.
     */
    public static void setSearchMode(MainActivity mainActivity, boolean showSearchPage) {
        if (mainActivity.searchFragment != null) {
            boolean showAllApplicationListPage = !showSearchPage;
            if (mainActivity.maskView != null) {
                mainActivity.maskView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mainActivity.maskView.setVisibility(showAllApplicationListPage ? View.VISIBLE : View.GONE);
            }
            if (showSearchPage) {
                if (mainActivity.appFragmentView != null) {
                    mainActivity.appFragmentView.setVisibility(View.GONE);
                }
                mainActivity.findViewById(R.id.permission_search_fragment_layout).setVisibility(View.VISIBLE);
                FragmentTransaction fragmentTransaction = mainActivity.fragmentManager.beginTransaction();
                FragmentTransaction transaction;
                if (mainActivity.searchFragment.isAdded()) {
                    Logger2.logInfo("PermissionMain", "show: " + mainActivity.searchFragment);
                    transaction = fragmentTransaction.show(mainActivity.searchFragment);
                } else {
                    transaction = fragmentTransaction.add(R.id.permission_search_fragment_layout, mainActivity.searchFragment);
                }
                // An immediate commit attaches the fragment before this returns, so isAdded() is
                // already true for the next query change and its filterApps call works.
                transaction.commitNowAllowingStateLoss();
                return;
            }
            // Leaving search mode only hides the search container. The search fragment stays
            // added, so entering search again takes the show path above.
            if (mainActivity.appFragmentView != null) {
                mainActivity.appFragmentView.setVisibility(View.VISIBLE);
            }
            mainActivity.findViewById(R.id.permission_search_fragment_layout).setVisibility(View.GONE);
        }
    }

    public static void setSelectedPosition(MainActivity mainActivity, int position) {
        // The value stored here is what onSaveInstanceState persists and onCreate later uses to
        // choose the starting tab.
        mainActivity.selectedPosition = position;
    }

    public static com.hihonor.android.widget.SearchView getSearchView(MainActivity mainActivity) {
        return mainActivity.searchView;
    }
}
