/*
 * Stand-in for com.hihonor.android.widget.ActionBarEx (the vendor's action-bar extras). Start and end
 * icons go onto the toolbar (navigation icon, and an end-aligned button); the app-bar background goes
 * to the ActionBar. A stock toolbar has no split (bottom) bar and no drop-down blur, so those two
 * settings have nothing to apply to.
 */
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

public class ActionBarEx {
    private static final String END_ICON_TAG = "ActionBarEx.endIcon";

    public static void setAppbarBackground(ActionBar actionBar, Drawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable background) {
    }

    public static void setDropdownBlurEnabled(Toolbar toolbar, boolean enabled) {
    }

    public static void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean show, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(show);
            }
            return;
        }
        if (!show) {
            toolbar.setNavigationIcon((Drawable) null);
            return;
        }
        if (icon != null) {
            toolbar.setNavigationIcon(icon);
        } else if (toolbar.getNavigationIcon() == null && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(listener);
    }

    public static void setEndIcon(ActionBar actionBar, boolean show, Drawable icon, View.OnClickListener listener) {
        setEndIcon(actionBar, null, show, icon, listener);
    }

    public static void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean show, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        View old = toolbar.findViewWithTag(END_ICON_TAG);
        if (old != null) {
            toolbar.removeView(old);
        }
        if (!show) {
            return;
        }
        ImageButton button = new ImageButton(toolbar.getContext());
        button.setTag(END_ICON_TAG);
        button.setImageDrawable(icon);
        button.setBackground(null);
        button.setOnClickListener(listener);
        toolbar.addView(button, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
