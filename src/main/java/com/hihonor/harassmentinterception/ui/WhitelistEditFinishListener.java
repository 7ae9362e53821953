/*
 * Closes the whitelist edit screen by finishing its activity when the attached view is clicked.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class WhitelistEditFinishListener implements View.OnClickListener {
    public final WhitelistEditActivity activity;

    public WhitelistEditFinishListener(WhitelistEditActivity whitelistEditActivity) {
        this.activity = whitelistEditActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
