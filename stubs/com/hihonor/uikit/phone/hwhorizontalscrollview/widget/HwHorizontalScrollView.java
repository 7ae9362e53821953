/*
 * Stand-in for com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView (the vendor uikit's phone horizontal scroll view): a plain android.widget.HorizontalScrollView.
 */
package com.hihonor.uikit.phone.hwhorizontalscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwHorizontalScrollView extends android.widget.HorizontalScrollView {
    public HwHorizontalScrollView(Context context) {
        super(context);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
