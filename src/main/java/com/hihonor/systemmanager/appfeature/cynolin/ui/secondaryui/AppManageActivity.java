/*
 * Runs an app storage list page with a search field below the toolbar, switching between a default
 * list fragment and a search list fragment. onCreate wires the back button, toolbar, search view
 * and mask layer to listeners, then on a fresh start adds the default list under the tag
 * "default_fragment_tag". When onSearchFocusChange reports gained focus, it builds the search
 * fragment once, plays the enter animation and sets searchMode. onBackInvoked and exitSearchMode
 * undo that. The static applySearchQuery filters the search fragment's items by the typed query.
 * The fields currentFragment, searchFragment, searchMode and resumeFlag carry the state these
 * methods share.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui;

import android.animation.Animator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.trash2.Trash;

import com.hihonor.android.view.HwSearchAnimationUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.helper.FragmentUtils;
import app.log.HwLog2;
import app.context2.SystemUtils;
import applock.util.SearchUiUtils;
import app.ui3.FocusChangeListener;
import app.cynerix.AppManageClickListener;
import app.cynerix.AppManageAnimListener;
import app.cynerix.AppManageQueryListener;
import app.cynerix.AppManageHeadFragment;
import app.cynerix.TrashArguments;
import backhandler.SearchBackHandler;
import focus.WindowFocusListener;
import hi.SystemUtilsKt;
import search.ChineseSearchUtils;
import space.clean.trash.FooterStyle;
import evmelix.ListTracker;

import java.util.ArrayList;
import java.util.List;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashSetActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppManagerFragment;

@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class AppManageActivity extends ListTrashSetActivity {
    public static final int DEFAULT_INDEX = 0;
    public HwImageView backButton;
    public SearchView searchView;
    public HwToolbar toolbar;
    public LinearLayout maskLayer;
    public LinearLayout searchViewHolder;
    public RelativeLayout searchContainer;
    public FragmentManager fragmentManager;
    /**
     * True while the search UI is open. switchFragment reads it to choose hide and show over add,
     * and onBackInvoked reads it to choose between closing search and the normal back.
     */
    public boolean searchMode = false;
    /**
     * Holds the fragment most recently built by createFragment or createLoadingFragment, and both
     * also make it currentFragment.
     */
    public Fragment latestFragment;
    /**
     * The fragment switchFragment treats as showing and hides on the next switch. While it is
     * null, onBackInvoked does nothing at all.
     */
    public Fragment currentFragment;
    /**
     * Set once the page has resumed. Back switches to the default fragment only when this is true
     * and the search fragment is current.
     */
    public boolean resumeFlag = false;
    /**
     * Built on the first gained search focus, with IsSearchMode set in its arguments.
     * applySearchQuery works only on this instance and returns false while it is null.
     */
    public AppManagerFragment searchFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_toolbar_activity_layout);
        fragmentManager = getFragmentManager();
        backButton = findViewById(R.id.iv_search_back);
        // Looks up the framework's up-button description by name. getIdentifier gives 0 when the
        // name is not found, getString(0) then throws NotFoundException, and the description falls
        // back to empty.
        int id = SystemUtils.appContext.getResources()
                .getIdentifier("@android:string/action_bar_up_description", "string", "android");

        String upContentString = "";
        try {
            upContentString = getString(id);
        } catch (Resources.NotFoundException exception) {
            HwLog2.errorLog("AppManageActivity", "res id is not found");
            upContentString = "";
        }

        backButton.setContentDescription(upContentString);
        backButton.setOnClickListener(new AppManageClickListener(this, 1));
        toolbar = findViewById(R.id.hw_toolbar_search_actionbar);
        setActionBar(toolbar);
        // The toolbar reuses the back button's drawable and description for its navigation icon,
        // so both controls look and read alike.
        toolbar.setNavigationIcon(backButton.getDrawable());
        toolbar.setNavigationContentDescription(upContentString);
        toolbar.setTitle(R.string.space_spcae_app_storage);
        // The status bar takes the toolbar color only when the toolbar background is a plain
        // ColorDrawable. Any other drawable, or a null window, leaves the status bar as it was.
        Drawable themeBgDrawable = toolbar.getBackground();
        Window window = getWindow();
        if ((themeBgDrawable instanceof ColorDrawable) && window != null) {
            int colorId = ((ColorDrawable) themeBgDrawable).getColor();
            window.setStatusBarColor(colorId);
        }
        searchView = findViewById(R.id.search_view);
        SearchUiUtils.setSearchTextMaxLength(searchView);
        // Widens the start and end padding by the values from getSafeInsetLeft and
        // getSafeInsetRight. For example, a start padding of 16 px with a left inset of 80 px
        // becomes 96 px.
        searchView.setPadding(
                searchView.getPaddingStart() + SystemUtilsKt.getSafeInsetLeft(),
                searchView.getPaddingTop(),
                searchView.getPaddingEnd() + SystemUtilsKt.getSafeInsetRight(),
                searchView.getPaddingBottom());
        // Stays hidden until createFragment makes it visible, so the field does not appear before
        // a list fragment exists.
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(this, 2));
        searchView.setOnQueryTextListener(new AppManageQueryListener(this));
        SearchUiUtils.adjustToolbarHeight(toolbar, backButton);
        searchContainer = findViewById(R.id.rl_search_toolbar_container);
        maskLayer = findViewById(R.id.ll_search_mask_layer);
        maskLayer.setOnClickListener(new AppManageClickListener(this, 0));
        searchViewHolder = findViewById(R.id.ll_search_sv_holder);
        // Runs only on a fresh start. After recreation, the fragment manager restores the tagged
        // fragment itself, so adding another would place a second list in the container.
        if (savedInstanceState == null) {
            // If currentFragment already holds an AppManageHeadFragment, as createLoadingFragment
            // leaves it, onCreate stops here and the default list is not added.
            if (currentFragment instanceof AppManageHeadFragment) {
                HwLog2.infoLog("AppManageActivity", "in loading fragment!");
                return;
            }
            // createFragment also sets latestFragment and currentFragment and shows the search
            // view.
            currentFragment = createFragment();

            if (!currentFragment.isAdded()) {
                // The tag is what onBackInvoked and onWindowFocusChanged later use to find this
                // fragment.
                FragmentTransaction transactionStart = fragmentManager.beginTransaction();
                transactionStart.add(R.id.ll_search_fragment_container, currentFragment,
                        "default_fragment_tag").commit();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home item runs the same back logic as a system back and then returns
        // false. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackInvoked();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out the search field for the new configuration. searchMode is passed so that an
        // open search keeps its open layout.
        SearchUiUtils.adjustSearchViewLayout(
                searchMode, toolbar, searchView, backButton, searchViewHolder);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumeFlag = true;
    }

    @Override
    public final void onBackInvoked() {
        HwLog2.infoMessages("AppManageActivity", "onBackInvoked(): mCurrentFragment = ", currentFragment);
        if (currentFragment == null) {
            return;
        }

        // The tagged default fragment sees back first if it implements SearchBackHandler. The code
        // below runs whatever that call does.
        Fragment fragment = fragmentManager.findFragmentByTag("default_fragment_tag");
        if (fragment instanceof SearchBackHandler) {
            ((SearchBackHandler) fragment).handleBack(this);
        }
        // In search mode, back closes search rather than leaving the page. The superclass back
        // runs only outside search.
        if (searchMode) {
            // Going back to the default list and clearing the text happen only when the search
            // fragment is showing and the page has resumed. Otherwise only the search field is
            // closed.
            boolean accessibilityOpen = currentFragment == searchFragment && resumeFlag;
            if (accessibilityOpen) {
                switchFragment(fragment);
                SearchUiUtils.clearSearchText(searchView);
            }
            exitSearchMode();
            // The mask is hidden right away as well as at the animation's end, so it also
            // disappears when no exit animator is returned.
            maskLayer.setVisibility(View.GONE);
        } else {
            super.onBackInvoked();
        }
    }

    /**
     * Losing focus only logs. Gaining focus creates the search fragment if needed, starts the
     * enter animation and sets searchMode.
     */
    public static void onSearchFocusChange(AppManageActivity activity, boolean hasFocus) {
        String message;
        if (!hasFocus) {
            message = "onFocusChange(): Focus lose!";
        } else {
            // Only the first gained focus builds the search fragment. Later focus reuses the same
            // instance, which switchFragment keeps hidden rather than removing.
            if (activity.searchFragment == null) {
                // Must be false here so switchFragment adds the new, not yet added fragment
                // instead of trying to hide and show it.
                activity.searchMode = false;
                activity.searchFragment = new AppManagerFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsSearchMode", true);
                activity.searchFragment.setArguments(bundle);
                activity.switchFragment(activity.searchFragment);
            }
            Animator startAnimator = HwSearchAnimationUtils.getSearchBelowActionBarSearchAnimator(activity,
                    null, activity.toolbar, activity.searchView, activity.maskLayer, activity.searchViewHolder,
                    activity.backButton);
            // The animator may be null. Then the listener, padding animation and back image move
            // are skipped, but searchMode is still set.
            if (startAnimator != null) {
                startAnimator.addListener(new AppManageAnimListener(activity));
                SearchUiUtils.animateSearchViewPadding(activity.searchView, startAnimator, true);
                SearchUiUtils.updateBackImagePosition(activity.toolbar, activity.backButton);
            }
            // Set after switchFragment, so later switches hide and show fragments instead of
            // adding them.
            activity.searchMode = true;
            message = "onFocusChange(): get focus!";
        }
        HwLog2.debugLog("AppManageActivity", message);
    }

    /**
     * Plays the cancel animation that closes the search field. Focus is cleared when the animation
     * starts and the mask is hidden when it ends.
     */
    public final void exitSearchMode() {
        Animator endAnimator = HwSearchAnimationUtils.getSearchBelowActionBarCancelAnimator(
                this, toolbar, searchView, maskLayer, searchViewHolder, backButton);
        if (endAnimator != null) {
            endAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getSearchView(AppManageActivity.this).clearFocus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    maskLayer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            SearchUiUtils.animateSearchViewPadding(searchView, endAnimator, false);
            SearchUiUtils.updateBackImagePosition(toolbar, backButton);
        }
        // Cleared whether or not an animator was returned.
        searchMode = false;
    }

    /**
     * Static access to the search field, used by the exit animation's listener.
     */
    public static SearchView getSearchView(AppManageActivity activity) {
        return activity.searchView;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Passes window focus on to the default-tag fragment, but only if it implements
        // WindowFocusListener.
        Fragment fragment = fragmentManager.findFragmentByTag("default_fragment_tag");
        if (fragment instanceof WindowFocusListener) {
            ((WindowFocusListener) fragment).onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * The list goes into the page's own container. While super.onCreate runs the page has no
     * layout yet, and onCreate adds the list itself.
     */
    @Override
    public final void showContentFragment() {
        // fragmentManager is null until onCreate assigns it, so a call before then does nothing.
        if (fragmentManager != null) {
            // replace removes whatever is in the container. commitAllowingStateLoss lets the swap
            // run even after state is saved, but the change can then be lost on restore.
            fragmentManager.beginTransaction().replace(R.id.ll_search_fragment_container, createFragment(),
                    "default_fragment_tag").commitAllowingStateLoss();
        }
    }

    @Override
    public final Fragment createFragment() {
        // Each call builds a new AppManagerFragment with empty arguments, so it has no
        // IsSearchMode flag. It becomes currentFragment, replacing whatever that field held
        // before.
        Bundle bundle = new Bundle();
        latestFragment = new AppManagerFragment();
        latestFragment.setArguments(bundle);
        currentFragment = latestFragment;
        // searchView must already be assigned; onCreate assigns it before calling this.
        searchView.setVisibility(View.VISIBLE);
        return latestFragment;
    }

    @Override
    public final Fragment createLoadingFragment() {
        // Works like createFragment but builds an AppManageHeadFragment and leaves the search
        // field as it is. onCreate checks currentFragment for this type.
        Bundle bundle = new Bundle();
        latestFragment = new AppManageHeadFragment();
        latestFragment.setArguments(bundle);
        currentFragment = latestFragment;
        return latestFragment;
    }

    public final void switchFragment(Fragment nextFragment) {
        // Returns without starting a transaction when there is no target or
        // FragmentUtils.canCommit reports that the manager cannot commit.
        if (nextFragment == null || !FragmentUtils.canCommit(fragmentManager)) {
            HwLog2.warnLog("AppManageActivity", "current fragment is null or isStateSaved is true");
            return;
        }

        FragmentTransaction currentTransaction = fragmentManager.beginTransaction();
        // In search mode, or for a fragment that is already added, the current fragment is hidden
        // and the target shown. A fragment that is not yet added is added hidden, and
        // currentFragment is left unchanged in that case, until a later switch shows it.
        if (searchMode || nextFragment.isAdded()) {
            HwLog2.infoMessages("AppManageActivity", "switchFragment(): show: ", nextFragment);
            // Switching to the fragment that is already current commits nothing.
            if (currentFragment != nextFragment){
                currentTransaction.hide(currentFragment).show(nextFragment).commit();
                currentFragment = nextFragment;
            }
        } else {
            HwLog2.infoMessages("AppManageActivity", "switchFragment(): has not add fragment: ", nextFragment);
            currentTransaction.add(R.id.ll_search_fragment_container, nextFragment).hide(nextFragment).commit();
        }
        HwLog2.infoMessages("AppManageActivity", "switchFragment(): target Fragment: ", nextFragment,
                "mCurrentFragment =", currentFragment);
    }

    /**
     * Returns true only when a filtered list or the empty-search view was shown. A missing
     * fragment, list view, listener, stub or query returns false.
     */
    public static boolean applySearchQuery(AppManageActivity activity, String query) {
        boolean handled = false;
        AppManagerFragment fragment = activity.searchFragment;
        if (fragment != null) {
            boolean queryInvalid;
            // Every invalid case except a missing list view also clears the adapter. For example,
            // a query of "   " trims to empty, so the list is blanked and false is returned.
            if (fragment.recyclerView == null) {
                HwLog2.warnLog("AppManagerFragment", "mRecyclerView is null");
                queryInvalid = true;
            } else if (query != null && !query.trim().isEmpty()) {
                if (fragment.trashListener == null) {
                    HwLog2.infoLog("AppManagerFragment", "mTrashListener is null");
                    fragment.recyclerView.setAdapter(null);
                    queryInvalid = true;
                } else if (fragment.emptySearchStub != null) {
                    queryInvalid = false;
                } else {
                    HwLog2.infoLog("AppManagerFragment", "mEmptySearchViewStub is null");
                    fragment.recyclerView.setAdapter(null);
                    queryInvalid = true;
                }
            } else {
                fragment.recyclerView.setAdapter(null);
                queryInvalid = true;
            }
            if (!queryInvalid) {
                TrashArguments dataHolder = fragment.trashListener.getCleanHelper();
                // With no scan data, the adapter is cleared, the current items are redrawn, and
                // false is returned.
                if (dataHolder == null) {
                    HwLog2.infoLog("AppManagerFragment", "initData failed! get dataHolder is null!");
                    fragment.recyclerView.setAdapter(null);
                    fragment.updateViews(fragment.trashItems);
                } else {
                    // A fresh adapter is built for each query and attached only when some item
                    // matches.
                    fragment.adapter = fragment.createAdapter();
                    fragment.extra = dataHolder.extra;
                    dataHolder.openParam.getTrashType();
                    // Sets each item's tick: 1 checks all items, -1 unchecks all, and any other
                    // value uses trash.isGroupable().
                    int checkState = dataHolder.openParam.getCheckState();
                    FooterStyle.Converter addHeader =
                            FooterStyle.converter;
                    // Without a converter, no filtering happens and false is returned, leaving the
                    // list untouched apart from the new adapter and extra fields.
                    if (addHeader != null) {
                        List<Trash> trashes = fragment.loadTrashItems();
                        ArrayList<FooterStyle> newData = new ArrayList<>();
                        // Deleted trashes, and those the converter maps to null, are dropped
                        // before matching.
                        for (Trash trash : trashes) {
                            if (trash.isDeleted()) {
                                continue;
                            }
                            FooterStyle trashItem = addHeader.apply(trash);
                            if (trashItem == null){
                                continue;
                            }
                            trashItem.resetState();

                            if (checkState == 1) {
                                trashItem.setChecked(true);
                            } else if (checkState == -1) {
                                trashItem.setChecked(false);
                            } else {
                                trashItem.setChecked(trash.isGroupable());
                            }
                            String itemTitle = trashItem.getTitle();
                            // Matches the trimmed query against the item title. For example, " cam
                            // " is matched as "cam".
                            if (ChineseSearchUtils.matchesSearch(query.trim(), itemTitle)) {
                                newData.add(trashItem);
                            }
                        }
                        // The fragment's own list is refilled in place, so every holder of that
                        // list object sees the filtered items.
                        fragment.trashItems.clear();
                        fragment.trashItems.addAll(newData);
                        boolean emptyViewShown = false;
                        // On no match, the stub is inflated. The two caught exceptions are only
                        // logged, and the finally block still shows the stub and clears the
                        // adapter, so a repeated empty result still shows the empty view.
                        if (fragment.trashItems.size() == 0) {
                            try {
                                fragment.emptySearchStub.inflate();
                            } catch (IllegalArgumentException exception) {
                                HwLog2.errorLog("AppManagerFragment", "IllegalArgumentException, invalid layoutResource");
                            } catch (IllegalStateException exception) {
                                HwLog2.errorLog("AppManagerFragment", "IllegalStateException, viewParent is null");
                            } finally {
                                fragment.emptySearchStub.setVisibility(View.VISIBLE);
                                fragment.recyclerView.setAdapter(null);
                            }
                            emptyViewShown = true;
                        } else {
                            if (fragment.emptySearchStub != null) {
                                fragment.emptySearchStub.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (!emptyViewShown) {
                            fragment.updateViews(fragment.trashItems);
                            // The tracker is created on the first matching query for this fragment
                            // and reused after that.
                            if (fragment.trashRecord == null) {
                                fragment.trashRecord = ListTracker.create(dataHolder.openParam, "list");
                            }
                            // The adapter is attached last, after updateViews has received the
                            // filtered items.
                            fragment.recyclerView.setAdapter(fragment.adapter);
                        }
                        // True for both a matching list and the empty view.
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }
}
