/*
 * Stand-in for com.hihonor.android.widget.ExpandableListView (the vendor's themed widget): a plain android.widget.ExpandableListView.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableListView extends android.widget.ExpandableListView {
    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
