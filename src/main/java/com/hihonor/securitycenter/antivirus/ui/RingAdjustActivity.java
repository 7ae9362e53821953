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
     * Read only on the first insets dispatch, so it must be set before then.
     */
    public boolean mIsContainListView = true;
    private boolean mIsWindowApply;

    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringAdjust();
    }

    private void ringAdjust() {
        Window window = getWindow();
        // Without a window, neither the side mode nor the insets listener is set.
        if (window == null) {
            return;
        }
        RingDisplayModeUtils2.setDisplaySideMode(window);
        if (window.getDecorView() != null) {
            setListWindowApply(window);
        }
    }

    private void setListWindowApply(Window window) {
        // Insets are applied only once, on the first dispatch
        window.getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            if (!mIsWindowApply) {
                mIsWindowApply = true;
                if (mIsContainListView) {
                    RingDisplayModeUtils2.updateWindowSideWidth(insets);
                } else {
                    // mRootView is only assigned here and stays null when a list view is present.
                    mRootView = window.getDecorView().getRootView();
                    RingDisplayModeUtils.applyWindowInsets(mRootView, insets);
                }
            }
            // Insets are returned unchanged, so the dispatch continues with them as they arrived.
            return insets;
        });
    }
}
