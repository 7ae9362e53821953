/*
 * Stand-in for com.hihonor.android.widget.SubTabWidget (STANDIN_WIDGET).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SubTabWidget extends android.widget.LinearLayout {
    public SubTabWidget(Context context) {
        super(context);
    }

    public SubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
