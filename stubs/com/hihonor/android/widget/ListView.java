/*
 * Stand-in for com.hihonor.android.widget.ListView (the vendor's list view with over-scroll
 * "extensible" stretching): a plain android.widget.ListView that keeps the switch.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    private boolean mExtensible;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExtensible(boolean extensible) {
        mExtensible = extensible;
        setOverScrollMode(extensible ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }
}
