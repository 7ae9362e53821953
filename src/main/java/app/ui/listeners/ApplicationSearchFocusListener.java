/*
 * Keeps the application list fragment in step with its search box gaining or losing focus. It
 * adjusts the fragment's root accessibility, the index bar's padding, the blur binding and whether
 * the index bar is enabled. Every step goes through ApplicationFragment's own accessors and static
 * helpers, so this listener keeps nothing beyond the fragment it was built with.
 */
package app.ui.listeners;

import android.view.View;

import com.hihonor.android.widget.ListView;
import com.hihonor.securitycenter.permission.ui.activity.fragment.ApplicationFragment;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

import app.user.UserState;

public final class ApplicationSearchFocusListener implements HnSearchCeilingListener {

    private final ApplicationFragment fragment;

    public ApplicationSearchFocusListener(ApplicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ApplicationFragment.setSuppressPadding(fragment, hasFocus);
        fragment.setRootAccessibility(!hasFocus);
        // Clone users skip the index padding update entirely; only the accessibility and index-bar
        // steps below run for them.
        if (!UserState.IS_CLONE_USER) {
            // The padding is the blur pattern's top container height when the layout is special or
            // the fold state equals 2, and otherwise the list's current top padding. While
            // focused, 0 is posted instead of either value.
            int padding = ApplicationFragment.isSpecialLayout(fragment)
                    || ApplicationFragment.getFoldState(fragment) == 2
                    ? ApplicationFragment.getTopContainerHeight(fragment)
                    : ApplicationFragment.getListView(fragment).getPaddingTop();
            ApplicationFragment.postIndexerPadding(fragment, hasFocus ? 0 : padding);
        }
        final ListView lv = ApplicationFragment.getListView(fragment);
        // On focus, the index bar is enabled only if the list exists and is scrolled to the top.
        // On losing focus, the list is re-bound to the blur pattern first, then an enabled index
        // bar scrolls the list to row 0 before it is switched off.
        if (hasFocus) {
            if (lv != null) {
                ApplicationFragment.setIndexerEnabled(fragment, ApplicationFragment.checkListAtTop(fragment));
            }
        } else {
            HnPatternHelper.bindListView(lv, ApplicationFragment.getBlurPattern(fragment));
            if (ApplicationFragment.isIndexerEnabled(fragment)) {
                ApplicationFragment.getListView(fragment).smoothScrollToPosition(0);
                ApplicationFragment.setIndexerEnabled(fragment, false);
            }
        }
    }
}
