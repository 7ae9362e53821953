/*
 * Stand-in for com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern (STANDIN_WIDGET).
 */
package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnBlurBasePattern extends android.widget.FrameLayout {
    public HnBlurBasePattern(Context context) {
        super(context);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
