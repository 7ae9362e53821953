/*
 * Stand-in for com.hihonor.android.widget.ErrorTipTextLayout (STANDIN_WIDGET).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ErrorTipTextLayout extends android.widget.LinearLayout {
    public ErrorTipTextLayout(Context context) {
        super(context);
    }

    public ErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
