/*
 * Base activity that shows a toolbar with a search view above a fragment container, with
 * subclasses supplying the content fragment and the query callbacks. onCreate wires the views and
 * listeners, adds the content fragment under a fixed tag, and registers the activity as its own
 * back callback, which onDestroy removes. animateSearchBelowActionBar and
 * cancelSearchBelowActionBar set up the enter and exit animations and keep searchActive in step
 * with them. That flag decides how back presses and configuration changes are handled.
 * switchFragment hides and shows fragments in the container and tracks the visible one in
 * currentFragment, which onBackInvoked compares with initialFragment to return to the first
 * fragment.
 */
package com.hihonor.library.component;

import android.animation.Animator;
import android.app.ActionBar;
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

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import app.callback.EnvironmentUtil;
import app.feature2.ScreenUtilsKt;
import listener.OnBackPressedListener;
import listener.OnWindowFocusChangedListener;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import hi.SystemUtilsKt;
import app.ui3.FocusChangeListener;
import app.ui3.SearchToolbarAnimatorListener;
import app.ui3.SearchToolbarClickListener;
import app.ui3.SearchToolbarQueryListener;

import applock.util.SearchUiUtils;

import com.hihonor.android.view.HwSearchAnimationUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 带搜索工具条的Activity基类
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public abstract class SearchToolbarActivity extends FragmentActivity implements OnBackInvokedCallback {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Fragment created in onCreate on a fresh start; onBackInvoked compares currentFragment
     * against it to decide whether to switch back before closing search.
     */
    public Fragment initialFragment;
    /**
     * Fragment last shown through switchFragment; it stays null when onCreate runs with saved
     * state or createContentFragment returns null, and in that case switchFragment returns without
     * doing anything.
     */
    public Fragment currentFragment;
    public RelativeLayout toolbarContainer;
    public HwToolbar toolbar;
    public HwImageView backButton;
    public LinearLayout maskLayer;
    public LinearLayout searchViewHolder;
    public SearchView searchView;
    /**
     * Becomes true only after an enter animator was actually built and false only after a cancel
     * animator was built; a null animator leaves it unchanged. Read by onBackInvoked and
     * onConfigurationChanged.
     */
    public boolean searchActive;

    /**
     * Called once from onCreate when there is no saved state; a null result leaves the container
     * empty and both fragment fields null.
     */
    public abstract Fragment createContentFragment();

    public abstract boolean onQueryTextSubmit(String query);

    public abstract boolean onQueryTextChange(String newText);

    public final HwToolbar getToolbar() {
        return toolbar;
    }

    public final HwImageView getBackButton() {
        return backButton;
    }

    public final void setToolbarTitle(int titleId) {
        getToolbar().setTitle(titleId);
    }

    /**
     * 切换搜索页面中显示的Fragment
     *
     * @param targetFrag 目标Fragment
     * @param isBack 目标Fragment未添加时，添加后是否隐藏当前Fragment
     */
    public final void switchFragment(Fragment targetFrag, boolean isBack) {
        HwLog2.infoLog("SearchToolbarActivity", "switchFragment," +
                " targetFrag = " + targetFrag + ", current fragment is " + currentFragment);
        // Either null reference makes the call a no-op, so nothing is committed and
        // currentFragment is unchanged.
        if (targetFrag == null) {
            return;
        }

        if (currentFragment == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // A target not yet added goes into the search container, and currentFragment moves to it
        // only when isBack is true; otherwise it goes in hidden, until a later switch shows it.
        if (!targetFrag.isAdded()) {
            transaction.add(R.id.ll_search_fragment_container, targetFrag);
            (isBack ? transaction.hide(currentFragment) : transaction.hide(targetFrag)).commitAllowingStateLoss();
            if (isBack) {
                HwLog2.infoLog("SearchToolbarActivity", "switchFragment(): hide currentFrag");
                currentFragment = targetFrag;
            }
        } else {
            HwLog2.infoLog("SearchToolbarActivity", "switchFragment(): show: "
                    + targetFrag);
            // An already added target is brought forward by hiding the current fragment in the
            // same transaction; commitAllowingStateLoss lets this run even after state was saved,
            // at the cost of the change possibly not being restored.
            transaction.hide(currentFragment).show(targetFrag).commitAllowingStateLoss();
            currentFragment = targetFrag;
        }
        HwLog2.infoLog("SearchToolbarActivity", LogUtil.newBuilder(
                "switchFragment(): mCurrentFragment = ").append(currentFragment).toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtilsKt.setCutoutAlwaysMode(this);
        setContentView(R.layout.search_toolbar_activity_layout);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }

        toolbar = findViewById(R.id.hw_toolbar_search_actionbar);
        EnvironmentUtil.setupToolbar(this, getToolbar(), 0);
        backButton = findViewById(R.id.iv_search_back);

        // Looks up the framework's own up-navigation description by name, so the back button and
        // the toolbar navigation icon share one accessibility text.
        String backDescription = getString(getResources().getIdentifier("@android:string/action_bar_up_description", "string", "android"));
        getBackButton().setContentDescription(backDescription);
        getBackButton().setOnClickListener(new SearchToolbarClickListener(this, 1));
        // The toolbar's navigation icon reuses the back button's drawable, so both show the same
        // image.
        getToolbar().setNavigationIcon(getBackButton().getDrawable());
        getToolbar().setNavigationContentDescription(backDescription);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // On small screens fullscreen follows orientation, on in landscape and off in portrait;
        // the tablet check runs after it, so a tablet layout always ends with the flag off.
        if (ScreenUtilsKt.isSmallScreen()) {
            EnvironmentUtil.setFullscreenFlag(this, ScreenUtilsKt.isOrientationLandscape());
        }

        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        PhoneUtil.addNotchSupportFlag(this);
        toolbarContainer = findViewById(R.id.rl_search_toolbar_container);
        maskLayer = findViewById(R.id.ll_search_mask_layer);
        searchViewHolder = findViewById(R.id.ll_search_sv_holder);
        searchView = findViewById(R.id.search_view);
        maskLayer.setOnClickListener(new SearchToolbarClickListener(this, 0));

        SearchUiUtils.setSearchTextMaxLength(searchView);
        // Widens horizontal padding by the safe insets, e.g. a start padding of 16 with a left
        // inset of 80 becomes 96, keeping the query text inside the safe area.
        searchView.setPadding(
                searchView.getPaddingStart() + SystemUtilsKt.getSafeInsetLeft(),
                searchView.getPaddingTop(),
                searchView.getPaddingEnd() + SystemUtilsKt.getSafeInsetRight(),
                searchView.getPaddingBottom()
        );

        searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(this, 0));
        searchView.setOnQueryTextListener(new SearchToolbarQueryListener(this));
        final HwImageView backKey = getBackButton();
        SearchUiUtils.adjustToolbarHeight(getToolbar(), backKey);

        // Only a fresh start creates and adds the content fragment; the tag given here is what
        // onBackInvoked and onWindowFocusChanged look it up by.
        if (savedInstanceState == null) {
            Fragment fragment = createContentFragment();
            initialFragment = fragment;
            currentFragment = fragment;
            if (fragment != null) {
                getFragmentManager().beginTransaction().add(R.id.ll_search_fragment_container, fragment, "search_toolbar_activity_fragment_tag").commitAllowingStateLoss();
            }
        }

        EnvironmentUtil.setNavigationBarColor(this);
        HsmActivity.Companion.registerActivityBackCallback(this, this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtilsKt.isSmallScreen()) {
            boolean isLandscape = ScreenUtilsKt.isOrientationLandscape();
            EnvironmentUtil.setFullscreenFlag(this, isLandscape);
        }

        if (ScreenUtilsKt.isTabletLayout()) {
            EnvironmentUtil.setFullscreenFlag(this, false);
        }
        // After the fullscreen flag is reapplied, the search view, toolbar, back button and holder
        // are laid out again for the current searchActive state.
        SearchUiUtils.adjustSearchViewLayout(searchActive,
                getToolbar(),
                searchView,
                getBackButton(),
                searchViewHolder
        );
    }

    @Override
    public void onBackInvoked() {
        // The tagged content fragment hears about every back press first, whether or not search is
        // active.
        Fragment findFragment = getFragmentManager().
                findFragmentByTag("search_toolbar_activity_fragment_tag");
        OnBackPressedListener fragment = findFragment instanceof OnBackPressedListener ?
                (OnBackPressedListener) findFragment : null;
        if (fragment != null) {
            fragment.onBackPressed(this);
        }

        // With search closed, back goes to the default handling and nothing below runs.
        if (!searchActive) {
            super.onBackPressed();
            String appTag = "SearchToolbarActivity";
            HwLog2.infoLog(appTag, "on back press but search not active.");
            return;
        }

        // When the current fragment differs from the first one, switching to the tagged fragment
        // (already added) takes the show branch of switchFragment and makes it current again, and
        // the query text is cleared. If no tagged fragment exists, switchFragment returns and only
        // the text is cleared.
        boolean needSwitchFrag = initialFragment != currentFragment;
        if (needSwitchFrag) {
            switchFragment(findFragment, true);
            SearchUiUtils.clearSearchText(searchView);
        }
        // The exit animation is set up through cancelSearchBelowActionBar, but the mask is hidden
        // right away rather than waiting for that animation's end callback, and the toolbar menu
        // group is shown again.
        cancelSearchBelowActionBar();
        hideMaskLayer();
        EnvironmentUtil.setMenuGroupVisible(getToolbar(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HsmActivity.Companion.unregisterActivityBackCallback(this, this);
    }

    /**
     * Only a true animToShow does anything; searchActive turns true only when the animator could
     * be built, while the menu group is hidden either way.
     */
    public void animateSearchBelowActionBar(View enterAnimView, boolean animToShow) {
        if (animToShow) {
            Animator animator = HwSearchAnimationUtils.getSearchBelowActionBarSearchAnimator(
                    this,
                    null,
                    getToolbar(),
                    searchView,
                    maskLayer,
                    searchViewHolder,
                    getBackButton()
            );
            if (animator != null) {
                animator.addListener(new SearchToolbarAnimatorListener(this));
                SearchUiUtils.animateSearchViewPadding(searchView, animator, true);
                SearchUiUtils.updateBackImagePosition(getToolbar(), getBackButton());
                searchActive = true;
            }

            EnvironmentUtil.setMenuGroupVisible(getToolbar(), false);
        }
    }

    /**
     * Mirror of the enter path: focus leaves the search view when the exit animation starts, and
     * the mask is hidden when it ends. With a null animator no listener is added and searchActive
     * keeps its value.
     */
    public final void cancelSearchBelowActionBar() {
        final Animator cancelActionModeAnim = HwSearchAnimationUtils.getSearchBelowActionBarCancelAnimator(
                this,
                getToolbar(),
                searchView,
                maskLayer,
                searchViewHolder,
                getBackButton()
        );
        if (cancelActionModeAnim != null) {
            cancelActionModeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    searchView.clearFocus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideMaskLayer();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            SearchUiUtils.animateSearchViewPadding(searchView, cancelActionModeAnim, false);
            SearchUiUtils.updateBackImagePosition(getToolbar(), getBackButton());
            searchActive = false;
        }
    }

    /**
     * Also called directly from onBackInvoked, so the mask disappears even if the exit animation
     * never reaches its end callback.
     */
    public final void hideMaskLayer() {
        maskLayer.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        // The home item finishes the activity yet still passes the item to the superclass, whose
        // result is returned.
        if (itemId == android.R.id.home) {
            String appTag = "SearchToolbarActivity";
            HwLog2.debugLog(appTag, "it is select home!");
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        String appTag = "SearchToolbarActivity";
        HwLog2.debugLog(appTag, "it is on windows changed: " + isFocused);
        Fragment findFragment = getFragmentManager().findFragmentByTag("search_toolbar_activity_fragment_tag");
        // Focus changes are forwarded only when the tagged fragment implements
        // OnWindowFocusChangedListener.
        OnWindowFocusChangedListener fragment = findFragment instanceof OnWindowFocusChangedListener ?
                (OnWindowFocusChangedListener) findFragment : null;
        if (fragment != null) {
            fragment.onWindowFocusChanged(isFocused);
        }
    }
}
