/*
 * Handles blur changes on the keyword edit screen by switching the activity toolbar's split bar
 * between an opaque card-view color and transparent, rebuilding the options menu each time; the
 * top blur callbacks change nothing.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.drawable.ColorDrawable;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class KeywordsEditBlurCallBack implements HnBlurCallBack {
    public final KeywordsEditActivity activity;

    public KeywordsEditBlurCallBack(KeywordsEditActivity keywordsEditActivity) {
        this.activity = keywordsEditActivity;
    }

    @Override
    public final void bottomBlurDisabled() {
        // The toolbar is read from the activity on each call, so it has to be set before the blur
        // widget calls back.
        ActionBarEx.setSplitBackgroundDrawable(this.activity.toolbar, new ColorDrawable(this.activity.getColor(R.color.magic_color_bg_cardview)));
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void bottomBlurEnabled() {
        // A zero color has alpha 0, so the blurred content shows through the bar.
        ActionBarEx.setSplitBackgroundDrawable(this.activity.toolbar, new ColorDrawable(0));
        this.activity.invalidateOptionsMenu();
    }

    @Override
    public final void topBlurDisabled() {
    }

    @Override
    public final void topBlurEnabled() {
    }
}
