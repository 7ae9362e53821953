/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout (STANDIN_WIDGET).
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnBubbleFrameLayout extends android.widget.FrameLayout {
    public HnBubbleFrameLayout(Context context) {
        super(context);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
