/*
 * Stand-in for com.hihonor.uikit.phone.hwtextview.widget.HwTextView (the vendor uikit's phone text view): a plain com.hihonor.uikit.hwtextview.widget.HwTextView.
 */
package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
