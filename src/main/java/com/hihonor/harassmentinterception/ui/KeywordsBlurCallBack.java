/*
 * Reacts to blur changes on the keywords screen. It switches the toolbar background between the
 * drawable passed in and transparent. It also switches the split bar between the card-view
 * background color and transparent. Split-bar changes also invalidate the options menu so it is
 * rebuilt.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class KeywordsBlurCallBack implements HnBlurCallBack {
    public final KeywordsActivity activity;
    public final Drawable originalBackground;
    public final HwToolbar toolbar;

    public KeywordsBlurCallBack(KeywordsActivity keywordsActivity, HwToolbar hwToolbar, ColorDrawable colorDrawable) {
        this.activity = keywordsActivity;
        this.toolbar = hwToolbar;
        // topBlurDisabled puts this drawable back on the toolbar, so it is the only record of the
        // non-blurred background.
        this.originalBackground = colorDrawable;
    }

    @Override
    public final void bottomBlurDisabled() {
        ActionBarEx.setSplitBackgroundDrawable(this.toolbar, new ColorDrawable(this.activity.getColor(R.color.magic_color_bg_cardview)));
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void bottomBlurEnabled() {
        // A zero color is fully transparent, letting the bottom blur show through the split bar.
        ActionBarEx.setSplitBackgroundDrawable(this.toolbar, new ColorDrawable(0));
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void topBlurDisabled() {
        this.toolbar.setBackground(this.originalBackground);
    }

    @Override
    public final void topBlurEnabled() {
        this.toolbar.setBackground(new ColorDrawable(0));
    }
}
