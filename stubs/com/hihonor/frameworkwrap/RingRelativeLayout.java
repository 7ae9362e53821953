/*
 * Stand-in for com.hihonor.frameworkwrap.RingRelativeLayout (the vendor's themed widget): a plain android.widget.RelativeLayout.
 */
package com.hihonor.frameworkwrap;

import android.content.Context;
import android.util.AttributeSet;

public class RingRelativeLayout extends android.widget.RelativeLayout {
    public RingRelativeLayout(Context context) {
        super(context);
    }

    public RingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
