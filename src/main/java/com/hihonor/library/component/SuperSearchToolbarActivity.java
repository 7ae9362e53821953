/*
 * An abstract activity that shows a toolbar with a search box, a tap-to-dismiss mask layer and a
 * fragment container that holds the subclass's search fragment. onCreate builds the toolbar and
 * back image, starts the search box in its inactive state, adds the fragment once and registers
 * the activity as its own back callback. Gaining query focus plays the enter animation and sets
 * searchActive; the cancel path plays the reverse animation and clears it. switchFragment swaps
 * what the container shows and keeps currentFragment in step. Back handling compares
 * currentFragment with initialFragment to decide whether to restore the first fragment before
 * leaving search mode.
 */
package com.hihonor.library.component;

import applock.util.SearchUiUtils;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedCallback;

import androidx.annotation.RequiresApi;

import app.callback.EnvironmentUtil;
import app.feature2.ScreenUtilsKt;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import app.ui3.FocusChangeListener;
import app.ui3.SuperSearchAnimatorListener;
import app.ui3.SuperSearchClickListener;
import app.ui3.SuperSearchQueryListener;

import com.hihonor.android.view.HwSearchAnimationUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import hi.SystemUtilsKt;

import listener.OnBackPressedListener;
import listener.OnWindowFocusChangedListener;

import search.InputMethodUtils;

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public abstract class SuperSearchToolbarActivity extends Activity implements OnBackInvokedCallback {
    /**
     * Passed as the style flags to EnvironmentUtil.setupToolbar.
     */
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Becomes true only when an enter animator was built, and false only when a cancel animator
     * was built. Back handling and the layout pass on configuration change both read it.
     */
    public boolean searchActive;
    /**
     * The fragment currently shown in the container. When the activity is recreated from saved
     * state, both this field and initialFragment stay null, so switchFragment returns without
     * doing anything.
     */
    public Fragment currentFragment;
    public Fragment initialFragment;
    public RelativeLayout toolbarContainer;
    public SearchView searchView;
    public LinearLayout maskLayer;
    public LinearLayout searchViewHolder;
    public HwToolbar toolbar;
    public HwImageView backKeyView;

    /**
     * 创建搜索的Fragment
     *
     * @return 搜索的Fragment
     */
    public abstract SuperNotificationBaseFragment createSearchFragment();

    /**
     * 搜索的查询的文字改变的动作
     *
     * @param query 查询文本
     * @return 是否处理了
     */
    public abstract boolean onQueryTextChange(String query);

    /**
     * 搜索的查询的文字提交的动作
     *
     * @param query 查询文本
     * @return 是否处理了
     */
    public abstract boolean onQueryTextSubmit(String query);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtilsKt.setCutoutAlwaysMode(this);
        // The layout must be in place before any of the findViewById calls below.
        setContentView(R.layout.super_search_toolbar_activity_layout);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }
        toolbar = findViewById(R.id.hw_toolbar_search_actionbar);
        EnvironmentUtil.setupToolbar(this, getToolbar(), DEFAULT_FLAGS);
        backKeyView = findViewById(R.id.iv_search_back);
        // Looks up the framework's own up-navigation description by resource name, so the back
        // image and the toolbar navigation icon share one accessibility text.
        String backText = getString(getResources().getIdentifier("@android:string/action_bar_up_description", "string", "android"));
        getBackKeyView().setContentDescription(backText);
        getBackKeyView().setOnClickListener(new SuperSearchClickListener(this, 1));
        // The navigation icon reuses the back image's drawable, so both show the same glyph.
        getToolbar().setNavigationIcon(getBackKeyView().getDrawable());
        getToolbar().setNavigationContentDescription(backText);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        }
        // This check runs after the small-screen one, so a tablet layout always ends up not
        // fullscreen, even when both conditions hold.
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        PhoneUtil.addNotchSupportFlag(this);

        toolbarContainer = findViewById(R.id.rl_search_toolbar_container);
        maskLayer = findViewById(R.id.ll_search_mask_layer);
        searchViewHolder = findViewById(R.id.ll_search_sv_holder);
        searchView = findViewById(R.id.search_view);

        // init searchview.
        setSearchState(false);
        maskLayer.setOnClickListener(new SuperSearchClickListener(this, 0));

        SearchUiUtils.setSearchTextMaxLength(searchView);
        // Adds the display's safe insets to the existing start and end padding, so the search text
        // stays clear of a cutout.
        int paddingLeft = searchView.getPaddingStart() + SystemUtilsKt.getSafeInsetLeft();
        int paddingRight = searchView.getPaddingEnd() + SystemUtilsKt.getSafeInsetRight();
        searchView.setPadding(paddingLeft, searchView.getPaddingTop(), paddingRight, searchView.getPaddingBottom());
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(this, 1));
        searchView.setOnQueryTextListener(new SuperSearchQueryListener(this));
        SearchUiUtils.adjustToolbarHeight(getToolbar(), getBackKeyView());

        // The fragment is added only on a fresh start, because on recreation the fragment manager
        // restores the tagged fragment by itself.
        if (savedInstanceState == null) {
            initialFragment = createSearchFragment();
            currentFragment = initialFragment;
            // onBackInvoked and onWindowFocusChanged look the fragment up again by this tag.
            // Committing while allowing state loss avoids an exception if the state has already
            // been saved.
            getFragmentManager().beginTransaction().add(R.id.ll_search_fragment_container, currentFragment,
                    "search_toolbar_activity_fragment_tag").commitAllowingStateLoss();
        }
        // Paired with the unregister call in onDestroy.
        HsmActivity.Companion.registerActivityBackCallback(this, this);
    }

    /**
     * 返回键视图
     *
     * @return HwImageView
     */
    public final HwImageView getBackKeyView() {
        return backKeyView;
    }

    /**
     * 搜索页的Toolbar
     *
     * @return HwToolbar
     */
    public final HwToolbar getToolbar() {
        return toolbar;
    }

    /**
     * 设置之前先改变搜索框的状态
     *
     * @param state 搜索框 是否显示的状态， true显示， false ：不显示
     */
    public final void setSearchState(boolean state) {
        if (ScreenUtilsKt.isTablet()) {
            if (state) {
                searchViewHolder.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchViewHolder.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
        } else {
            if (state) {
                searchView.setAlpha(1.0f);
                searchView.getSearchSrcTextView().setEnabled(true);
                searchView.getSearchSrcTextView().setFocusable(true);
                searchView.getSearchSrcTextView().setFocusableInTouchMode(true);
            } else {
                searchView.setAlpha(getResources().getFloat(R.dimen.magic_disabled_alpha));
                searchView.getSearchSrcTextView().setEnabled(false);
                searchView.getSearchSrcTextView().setFocusable(false);
                searchView.getSearchSrcTextView().setFocusableInTouchMode(false);
            }
        }
    }

    /**
     * 上下文切换时候切换为所需要的Fragment
     *
     * @param targetFragment 需要切换的Fragment
     */
    public final void switchFragment(Fragment targetFragment, boolean force) {
        // When targetFragment is not yet added, it is added to the container, and it is made
        // current only when force is set. Example: with A current, switchFragment(B, false) adds B
        // but leaves A current and not hidden. A later switchFragment(B, true) finds B already
        // added, so it hides A, shows B and sets B as current. An already-added target is always
        // shown, whatever force is.
        HwLog2.infoLog("SuperSearchToolbarActivity", "switchFragment, targetFrag = " + targetFragment
                + ", current fragment is " + currentFragment);
        // Both a null target and a null current fragment end the call before any transaction
        // starts.
        if (targetFragment == null) {
            return;
        }
        if (currentFragment == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.ll_search_fragment_container, targetFragment);
            if (force) {
                HwLog2.infoLog("SuperSearchToolbarActivity", "switchFragment(): hide currentFrag");
                transaction.hide(currentFragment);
                currentFragment = targetFragment;
            }
            transaction.commitAllowingStateLoss();
        } else {
            HwLog2.infoLog("SuperSearchToolbarActivity", "switchFragment(): show: " + targetFragment);
            transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
            currentFragment = targetFragment;
        }
        HwLog2.infoLog("SuperSearchToolbarActivity", "switchFragment(): mCurrentFragment = " + currentFragment);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            HwLog2.debugLog("SuperSearchToolbarActivity", "it is select home!");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackInvoked() {
        // The tagged fragment hears about the back press first, whether or not search is active.
        Fragment customFragment = getFragmentManager().findFragmentByTag("search_toolbar_activity_fragment_tag");
        if (customFragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) customFragment).onBackPressed(this);
        }
        // Outside search mode, back behaves normally and leaves the activity.
        if (!searchActive) {
            super.onBackPressed();
            HwLog2.infoLog("SuperSearchToolbarActivity", "on back press but search not active.");
            return;
        }
        // A result fragment is showing when current differs from initial. In that case the tagged
        // fragment, which is the initial one, is shown again and the query text is cleared.
        boolean hasListContent = initialFragment != currentFragment;
        if (hasListContent) {
            switchFragment(customFragment, true);
            SearchUiUtils.clearSearchText(searchView);
        }
        // The same exit steps as onSearchCancel, but without hiding the input method.
        animateSearchCancel();
        hideMaskLayer();
        EnvironmentUtil.setMenuGroupVisible(getToolbar(), true);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the fullscreen rules from onCreate for the new orientation, then lays out the
        // search views to match the current searchActive state.
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        }
        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        SearchUiUtils.adjustSearchViewLayout(searchActive, toolbar, searchView, backKeyView, searchViewHolder);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HwLog2.debugLog("SuperSearchToolbarActivity", "it is on windows changed: " + hasFocus);
        // Forwards window focus changes to the tagged fragment when it implements the listener.
        Fragment customFragment = getFragmentManager().findFragmentByTag("search_toolbar_activity_fragment_tag");
        if (customFragment instanceof OnWindowFocusChangedListener) {
            ((OnWindowFocusChangedListener) customFragment).onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HsmActivity.Companion.unregisterActivityBackCallback(this, this);
    }

    /**
     * 搜索框获得焦点时播放进入搜索的动画
     *
     * @param activity 搜索页
     * @param hasFocus 是否获得焦点
     */
    public static void onQueryFocusChanged(SuperSearchToolbarActivity activity, boolean hasFocus) {
        // Losing focus does nothing. On gaining focus, searchActive is set only if an enter
        // animator was built, but the toolbar menu group is hidden either way.
        if (hasFocus) {
            Animator searchAnimator = HwSearchAnimationUtils.getSearchBelowActionBarSearchAnimator(activity, null,
                    activity.getToolbar(), activity.searchView, activity.maskLayer, activity.searchViewHolder,
                    activity.getBackKeyView());
            if (searchAnimator != null) {
                searchAnimator.addListener(new SuperSearchAnimatorListener(activity));
                SearchUiUtils.animateSearchViewPadding(activity.searchView, searchAnimator, true);
                SearchUiUtils.updateBackImagePosition(activity.getToolbar(), activity.getBackKeyView());
                activity.searchActive = true;
            }
            EnvironmentUtil.setMenuGroupVisible(activity.getToolbar(), false);
        }
    }

    /**
     * 退出搜索状态
     *
     * @param activity 搜索页
     */
    public static void onSearchCancel(SuperSearchToolbarActivity activity) {
        // The input method is hidden first, then the mask is removed and the cancel animation
        // plays, and finally the menu group is shown again.
        InputMethodUtils.hideInputMethod(activity);
        activity.hideMaskLayer();
        activity.animateSearchCancel();
        EnvironmentUtil.setMenuGroupVisible(activity.getToolbar(), true);
    }

    /**
     * Called right away on cancel, and again when the cancel animation ends.
     */
    public final void hideMaskLayer() {
        maskLayer.setVisibility(View.GONE);
    }

    /**
     * searchActive is cleared as soon as the animator is built, before it runs. When no animator
     * is returned, the flag and the padding stay unchanged.
     */
    private void animateSearchCancel() {
        Animator cancelAnimator = HwSearchAnimationUtils.getSearchBelowActionBarCancelAnimator(this, getToolbar(),
                searchView, maskLayer, searchViewHolder, getBackKeyView());
        if (cancelAnimator != null) {
            cancelAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideMaskLayer();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Dropping focus at the start keeps the query field from holding the keyboard
                    // during the exit animation.
                    searchView.clearFocus();
                }
            });
            SearchUiUtils.animateSearchViewPadding(searchView, cancelAnimator, false);
            SearchUiUtils.updateBackImagePosition(getToolbar(), getBackKeyView());
            searchActive = false;
        }

    }
}
