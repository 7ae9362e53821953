package com.hihonor.harassmentinterception.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 * Only bottom blur changes are handled, by swapping the split action bar background. Top blur
 * changes are ignored.
 */
public final class BlacklistEditBlurCallback
    implements HnBlurCallBack {
    public final BlacklistEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity The host activity.
     */
    public BlacklistEditBlurCallback(BlacklistEditActivity activity) {
        this.activity = activity;
    }

    /** Callback when top blur is enabled. */
    @Override
    public void topBlurEnabled() {

    }

    /** Callback when top blur is disabled. */
    @Override
    public void topBlurDisabled() {

    }

    /**
     * Callback when bottom blur is enabled.
     * Makes the split action bar background transparent.
     */
    @Override
    public void bottomBlurEnabled() {
        // Transparent, so the blur shows through under the split bar. The menu is then invalidated
        // to redraw it.
        ActionBarEx.setSplitBackgroundDrawable(
            BlacklistEditActivity.getToolbar(activity),
            new ColorDrawable(Color.TRANSPARENT));
        activity.invalidateOptionsMenu();
    }

    /**
     * Callback when bottom blur is disabled.
     * Sets the split action bar background to the card view background color.
     */
    @Override
    public void bottomBlurDisabled() {
        // With blur off, the bar gets the opaque card color instead.
        ActionBarEx.setSplitBackgroundDrawable(
            BlacklistEditActivity.getToolbar(activity),
            new ColorDrawable(
                activity.getColor(R.color.magic_color_bg_cardview)));
        activity.invalidateOptionsMenu();
    }
}
