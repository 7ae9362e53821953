/*
 * Handles the back button of CallLogListActivity by raising its stopLoading flag and only then
 * finishing the activity.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class CallLogBackClickListener implements View.OnClickListener {
    public final CallLogListActivity activity;

    public CallLogBackClickListener(CallLogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stopLoading = true;
        activity.finish();
    }
}
