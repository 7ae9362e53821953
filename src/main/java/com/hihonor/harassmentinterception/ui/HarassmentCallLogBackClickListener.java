/*
 * Back-button handler that only finishes HarassmentCallLogListActivity, setting no loading flag
 * beforehand.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class HarassmentCallLogBackClickListener implements View.OnClickListener {
    public final HarassmentCallLogListActivity activity;

    public HarassmentCallLogBackClickListener(HarassmentCallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
