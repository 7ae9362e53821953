/*
 * Stand-in for com.hihonor.frameworkwrap.PostRelativeLayout (STANDIN_WIDGET).
 */
package com.hihonor.frameworkwrap;

import android.content.Context;
import android.util.AttributeSet;

public class PostRelativeLayout extends android.widget.RelativeLayout {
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
