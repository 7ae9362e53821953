package com.hihonor.harassmentinterception.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ActionMenuView;

public final class InterceptionMenuItemClickListener
    implements ActionMenuView.OnMenuItemClickListener {
    /** The host activity of toolbar. */
    public final InterceptionActivityBase activity;

    /**
     * Constructor of menu item click listener of toolbar.
     *
     * @param activity The host activity of toolbar.
     */
    public InterceptionMenuItemClickListener(InterceptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Every menu item opens the rule settings, whichever item was tapped. Returning true marks the
     * click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Context context = this.activity;
        Intent intent = new Intent();
        intent.setClass(context, RuleSettingsActivity.class);
        context.startActivity(intent);
        return true;
    }

}
