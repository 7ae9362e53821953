/*
 * Switches the whitelist activity's toolbars between a transparent background while the blur
 * pattern is blurring and solid backgrounds when it is not. The top toolbar gets back the drawable
 * given at construction; the bottom split bar falls back to the card-view colour, and the options
 * menu is invalidated so it redraws over the new background.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class BlackWhitelistBlurCallBack implements HnBlurCallBack {
    /**
     * Drawable restored on the top toolbar when top blur turns off.
     */
    public final Drawable background;
    public final BlackWhitelistActivity activity;

    public BlackWhitelistBlurCallBack(BlackWhitelistActivity activity, Drawable background) {
        this.activity = activity;
        this.background = background;
    }

    @Override
    public final void topBlurEnabled() {
        activity.toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public final void topBlurDisabled() {
        activity.toolbar.setBackground(background);
    }

    @Override
    public final void bottomBlurEnabled() {
        ActionBarEx.setSplitBackgroundDrawable(BlackWhitelistActivity.getToolbar(activity), new ColorDrawable(Color.TRANSPARENT));
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void bottomBlurDisabled() {
        // The colour is resolved through the activity each time, so it follows the current theme
        // resources.
        ActionBarEx.setSplitBackgroundDrawable(BlackWhitelistActivity.getToolbar(activity), new ColorDrawable(
                activity.getColor(R.color.magic_color_bg_cardview)));
        activity.invalidateOptionsMenu();
    }
}
