/*
 * Stand-in for com.hihonor.uikit.hwscrollview.widget.HwScrollView (the vendor uikit's scroll view): a plain android.widget.ScrollView.
 */
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwScrollView extends android.widget.ScrollView {
    public HwScrollView(Context context) {
        super(context);
    }

    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
