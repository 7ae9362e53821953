/*
 * Switches the interception screen's backgrounds between opaque and fully transparent as the blur
 * widget reports its top and bottom blur turning on or off. Bottom changes repaint the toolbar's
 * split bar and rebuild the options menu. Top changes touch the activity root view plus the header
 * and footer views passed to the constructor. Disabling the top blur puts back the drawables held
 * since construction and the activity's originalBackground, so restoring relies on those
 * references.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class InterceptionBlurCallBack implements HnBlurCallBack {
    public final InterceptionActivityBase activity;
    public final View footerView;
    public final View headerView;
    /**
     * Held only so topBlurDisabled can restore them; nothing here replaces them.
     */
    public final Drawable footerBackground;
    public final Drawable headerBackground;

    public InterceptionBlurCallBack(InterceptionActivity interceptionActivity, View headerView, View footerView, Drawable headerBackground, Drawable footerBackground) {
        this.activity = interceptionActivity;
        this.headerView = headerView;
        this.footerView = footerView;
        this.headerBackground = headerBackground;
        this.footerBackground = footerBackground;
    }

    @Override
    public final void bottomBlurDisabled() {
        // An opaque magic_color_bg split bar is used when no blur sits behind it, and the menu is
        // invalidated so it is rebuilt against the new bar.
        ActionBarEx.setSplitBackgroundDrawable(InterceptionActivityBase.getToolbar(this.activity), new ColorDrawable(this.activity.getResources().getColor(R.color.magic_color_bg)));
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void bottomBlurEnabled() {
        // ColorDrawable(0) has alpha 0, so the blurred content shows through the split bar.
        ActionBarEx.setSplitBackgroundDrawable(InterceptionActivityBase.getToolbar(this.activity), new ColorDrawable(0));
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void topBlurDisabled() {
        InterceptionActivityBase interceptionActivityBase = this.activity;
        interceptionActivityBase.rootView.setBackground(interceptionActivityBase.originalBackground);
        this.headerView.setBackground(this.headerBackground);
        this.footerView.setBackground(this.footerBackground);
    }

    @Override
    public final void topBlurEnabled() {
        // All three views turn transparent together so the top blur is visible through each of
        // them.
        this.activity.rootView.setBackground(new ColorDrawable(0));
        this.headerView.setBackground(new ColorDrawable(0));
        this.footerView.setBackground(new ColorDrawable(0));
    }
}
