/*
 * Stand-in for com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView (the uikit's phone fast
 * scroll bar): the uikit HwScrollbarView stand-in.
 */
package com.hihonor.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollbarView extends com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView {
    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
