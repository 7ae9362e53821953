/*
 * Runs the library's search-below-toolbar open and close animations over the toolbar, search view,
 * layouts and image view grouped in SearchViews. Each method builds an animator from those views.
 * When both the animator and the given search view exist, SearchUiUtils animates that view's
 * padding with it. A null activity or context skips everything.
 */
package app.utils2;

import applock.util.SearchUiUtils;

import android.animation.Animator;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.view.HwSearchAnimationUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.systemmanager.netassistant.view.SearchViewBaseActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public final class SearchAnimationUtils {
    public static final class SearchViews {
        public HwImageView imageView;
        public LinearLayout overlayLayout;
        public LinearLayout searchLayout;
        public SearchView searchView;
        public HwToolbar toolbar;

        /**
         * Static equivalent of getToolbar; the cancel animation reads the toolbar through it.
         */
        public static HwToolbar extractToolbar(SearchViews searchViews) {
            return searchViews.toolbar;
        }

        public final HwToolbar getToolbar() {
            return this.toolbar;
        }

        public final SearchView getSearchView() {
            return this.searchView;
        }

        public final LinearLayout getSearchLayout() {
            return this.searchLayout;
        }

        public final LinearLayout getOverlayLayout() {
            return this.overlayLayout;
        }

        public final HwImageView getImageView() {
            return this.imageView;
        }
    }

    /**
     * The searchView argument is separate from the one inside searchViews: the animator is built
     * from the bundled views, and only this argument gets the padding animation.
     */
    public static void startSearchAnimation(SearchViewBaseActivity activity, SearchView searchView, @NonNull SearchViews searchViews) {
        if (activity != null) {
            // The second argument is always passed as null here; the cancel animator takes no such
            // argument.
            Animator animator = HwSearchAnimationUtils.getSearchBelowActionBarSearchAnimator(
                    activity, null, searchViews.getToolbar(), searchViews.getSearchView(),
                    searchViews.getSearchLayout(), searchViews.getOverlayLayout(),
                    searchViews.getImageView());
            if (animator != null && searchView != null) {
                SearchUiUtils.animateSearchViewPadding(searchView, animator, true);
            }
        }
    }

    /**
     * Counterpart of startSearchAnimation for closing. It passes false instead of true to
     * animateSearchViewPadding.
     */
    public static void startCancelAnimation(Context context, SearchView searchView, @NonNull SearchViews searchViews) {
        if (context != null) {
            Animator animator = HwSearchAnimationUtils.getSearchBelowActionBarCancelAnimator(
                    context, SearchViews.extractToolbar(searchViews), searchViews.getSearchView(),
                    searchViews.getSearchLayout(), searchViews.getOverlayLayout(),
                    searchViews.getImageView());
            if (animator != null && searchView != null) {
                SearchUiUtils.animateSearchViewPadding(searchView, animator, false);
            }
        }
    }
}
