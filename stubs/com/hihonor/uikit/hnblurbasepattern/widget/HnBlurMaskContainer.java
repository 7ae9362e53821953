/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnBlurMaskContainer (the uikit's container
 * drawn behind a blurred bar): a plain FrameLayout.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnBlurMaskContainer extends FrameLayout {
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
