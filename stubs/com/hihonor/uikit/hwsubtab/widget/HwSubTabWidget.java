/*
 * Stand-in for com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget (STANDIN_WIDGET).
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubTabWidget extends android.widget.LinearLayout {
    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
