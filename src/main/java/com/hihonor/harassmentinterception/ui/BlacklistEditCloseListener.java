/*
 * Finishes the stored blacklist edit activity whenever the view this listener is set on is
 * clicked; the activity is fixed at construction.
 */
package com.hihonor.harassmentinterception.ui;

import android.view.View;

public final class BlacklistEditCloseListener
    implements View.OnClickListener {
    public final BlacklistEditActivity activity;

    /**
     * Constructor.
     *
     * @param activity The host activity.
     */
    public BlacklistEditCloseListener(BlacklistEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
