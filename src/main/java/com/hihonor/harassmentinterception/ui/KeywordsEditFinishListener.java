/*
 * Closes the keyword edit screen by finishing its activity when the attached view is clicked.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class KeywordsEditFinishListener implements View.OnClickListener {
    public final KeywordsEditActivity activity;

    public KeywordsEditFinishListener(KeywordsEditActivity keywordsEditActivity) {
        this.activity = keywordsEditActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
