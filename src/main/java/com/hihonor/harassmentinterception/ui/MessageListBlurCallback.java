/*
 * Keeps the split action-bar background of MessageListActivity in step with the bottom blur. The
 * background is transparent while the blur is on and the card-view background color while it is
 * off. Each change calls invalidateOptionsMenu so the menu is rebuilt. Changes to the top blur are
 * ignored.
 */
package com.hihonor.harassmentinterception.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

public final class MessageListBlurCallback implements HnBlurCallBack {
    public final MessageListActivity activity;

    public MessageListBlurCallback(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bottomBlurEnabled() {
        ActionBarEx.setSplitBackgroundDrawable(activity.toolbar, new ColorDrawable(Color.TRANSPARENT));
        activity.invalidateOptionsMenu();
    }

    @Override
    public void bottomBlurDisabled() {
        ActionBarEx.setSplitBackgroundDrawable(activity.toolbar, new ColorDrawable(
                activity.getColor(R.color.magic_color_bg_cardview)));
        activity.invalidateOptionsMenu();
    }

    @Override
    public void topBlurDisabled() {}

    @Override
    public void topBlurEnabled() {}
}
