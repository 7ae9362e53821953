/*
 * Stand-in for com.hihonor.uikit.hwtextview.widget.HwTextView (the vendor uikit's text view): a plain android.widget.TextView.
 */
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHighLightColor(int color) {
        setHighlightColor(color);
    }
}
