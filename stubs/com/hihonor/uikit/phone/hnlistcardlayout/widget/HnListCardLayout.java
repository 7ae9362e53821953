/*
 * Stand-in for com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout (STANDIN_WIDGET).
 */
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnListCardLayout extends android.widget.LinearLayout {
    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
