/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnBlurMaskContainer (STANDIN_WIDGET).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnBlurMaskContainer extends android.widget.FrameLayout {
    public HnBlurMaskContainer(Context context) {
        super(context);
    }

    public HnBlurMaskContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurMaskContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
