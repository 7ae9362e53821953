/*
 * Stand-in for com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener (told when the
 * search field that moves up to the top bar gains or loses focus, and when the mask under it or its
 * back button is tapped; by default a tap ends the search by taking the focus away).
 */
package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.view.View;

public interface HnSearchCeilingListener extends View.OnFocusChangeListener {
    default void maskLayoutOnClick(View view) {
        clearSearchFocus(view);
    }

    default void searchBackOnClick(View view) {
        clearSearchFocus(view);
    }

    static void clearSearchFocus(View view) {
        View focused = view == null ? null : view.getRootView().findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
