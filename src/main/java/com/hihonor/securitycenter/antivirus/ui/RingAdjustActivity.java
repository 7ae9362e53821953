/*
 * Puts the activity's window into a side display mode and applies the window insets once. onCreate
 * sets the side mode and, if the window has a decor view, installs an insets listener. On the
 * first dispatch, the listener either updates the side width from the insets or applies them to
 * the decor view's root view, depending on mIsContainListView. Later dispatches pass the insets
 * through without acting on them.
 */
package com.hihonor.securitycenter.antivirus.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import app.backup.store.RingDisplayModeUtils2;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.securitycenter.antivirus.ui.utils.RingDisplayModeUtils;

public class RingAdjustActivity extends HsmActivity {
    private static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;
    /**
     * This flag is read only on the first insets dispatch, so a change made after that has no
     * effect.
     */
    public boolean mIsContainListView = true;
    /**
     * The flag is never reset, so each activity instance handles insets at most once.
     */
    private boolean mIsWindowApply;

    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringAdjust();
    }

    private void ringAdjust() {
        Window window = getWindow();
        // Without a window, neither the side mode nor the listener is set up.
        if (window == null) {
            return;
        }
        RingDisplayModeUtils2.setDisplaySideMode(window);
        if (window.getDecorView() != null) {
            setListWindowApply(window);
        }
    }

    private void setListWindowApply(Window window) {
        window.getDecorView().setOnApplyWindowInsetsListener((v, insets) -> dispatchWindowInsets(this, window, v, insets));
    }

    static WindowInsets dispatchWindowInsets(RingAdjustActivity activity, Window window, View v, WindowInsets insets) {
        // Insets are applied only once, on the first dispatch
        if (!activity.mIsWindowApply) {
            activity.mIsWindowApply = true;
            if (activity.mIsContainListView) {
                RingDisplayModeUtils2.updateWindowSideWidth(insets);
            } else {
                // The root view is kept in mRootView only on this path; in list mode it stays
                // null.
                activity.mRootView = window.getDecorView().getRootView();
                RingDisplayModeUtils.applyWindowInsets(activity.mRootView, insets);
            }
        }
        // The same insets object is returned on every dispatch, whether or not it was acted on.
        return insets;
    }
}
