/*
 * Stand-in for com.hihonor.frameworkwrap.RingLinearLayout (the vendor's themed widget): a plain android.widget.LinearLayout.
 */
package com.hihonor.frameworkwrap;

import android.content.Context;
import android.util.AttributeSet;

public class RingLinearLayout extends android.widget.LinearLayout {
    public RingLinearLayout(Context context) {
        super(context);
    }

    public RingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
