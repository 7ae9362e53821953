/*
 * Stand-in for com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout (the vendor uikit's phone card row layout): a plain com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout.
 */
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnListCardLayout extends com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout {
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
