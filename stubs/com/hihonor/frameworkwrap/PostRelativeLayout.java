/*
 * Stand-in for com.hihonor.frameworkwrap.PostRelativeLayout (the vendor's themed widget): a plain android.widget.RelativeLayout.
 */
package com.hihonor.frameworkwrap;

import android.content.Context;
import android.util.AttributeSet;

public class PostRelativeLayout extends android.widget.RelativeLayout {
    /** The layout value a relayout starts from. */
    public static final int DEFAULT_VALUE = 0;

    public PostRelativeLayout(Context context) {
        super(context);
    }

    public PostRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
