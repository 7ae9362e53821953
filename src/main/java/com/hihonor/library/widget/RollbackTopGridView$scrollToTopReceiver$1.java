/*
 * On the status bar click broadcast, posts a TaskRunnable built from 5 and the owning grid onto
 * the grid's own message queue.
 */
package com.hihonor.library.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.dispatch3.TaskRunnable;

/**
 * Receives status bar clicks for {@link RollbackTopGridView}.
 */
public final class RollbackTopGridView$scrollToTopReceiver$1 extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    public final RollbackTopGridView gridView;

    public RollbackTopGridView$scrollToTopReceiver$1(RollbackTopGridView gridView) {
        super();
        this.gridView = gridView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which fails the comparison, so nothing happens.
        if ("com.hihonor.intent.action.CLICK_STATUSBAR".equals(intent == null ? null : intent.getAction())) {
            View view = gridView;
            // Posting defers the work to the view's UI thread after onReceive returns.
            view.post(new TaskRunnable(5, view));
        }
    }
}
