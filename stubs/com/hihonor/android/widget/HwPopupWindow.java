/*
 * Stand-in for com.hihonor.android.widget.HwPopupWindow (the vendor's themed popup): a plain
 * android.widget.PopupWindow.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow() {
        super();
    }

    public HwPopupWindow(Context context) {
        super(context);
    }

    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
