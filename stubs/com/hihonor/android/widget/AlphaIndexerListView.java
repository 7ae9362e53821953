/*
 * Stand-in for com.hihonor.android.widget.AlphaIndexerListView (STANDIN_WIDGET).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AlphaIndexerListView extends android.widget.ListView {
    public AlphaIndexerListView(Context context) {
        super(context);
    }

    public AlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaIndexerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
