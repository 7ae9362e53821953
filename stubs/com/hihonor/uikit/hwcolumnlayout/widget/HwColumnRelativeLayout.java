/*
 * Stand-in for com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout (the vendor uikit's column-grid relative layout): a plain android.widget.RelativeLayout.
 */
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnRelativeLayout extends android.widget.RelativeLayout {
    public HwColumnRelativeLayout(Context context) {
        super(context);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
