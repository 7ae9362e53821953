package com.hihonor.frameworkwrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout for content beside a curved (ring) screen edge, such as the letter indexer of an
 * app list. Its owners move it off the edge by padding it with the display's safe insets.
 */
public class RingRelativeLayout extends RelativeLayout {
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
