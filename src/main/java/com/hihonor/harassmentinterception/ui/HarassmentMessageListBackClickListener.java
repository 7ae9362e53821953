/*
 * Back-button handler that only finishes HarassmentMessageListActivity, without touching any
 * loading state of the activity.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class HarassmentMessageListBackClickListener implements View.OnClickListener {
    public final HarassmentMessageListActivity activity;

    public HarassmentMessageListBackClickListener(HarassmentMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
