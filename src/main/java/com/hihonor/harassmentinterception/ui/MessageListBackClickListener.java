/*
 * Back-button handler for MessageListActivity. It raises the stopLoading flag before finishing, so
 * the flag is already set when the activity closes.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class MessageListBackClickListener implements View.OnClickListener {
    public final MessageListActivity activity;

    public MessageListBackClickListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stopLoading = true;
        activity.finish();
    }
}
