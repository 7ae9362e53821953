/*
 * Stand-in for com.hihonor.android.widget.HwGridView (the vendor's grid view with over-scroll
 * "extensible" stretching): a plain android.widget.GridView that keeps the switch; an extensible
 * grid in a scrolling list (whose height is not limited) is as tall as all its rows.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HwGridView extends GridView {
    private boolean mExtensible;

    public HwGridView(Context context) {
        super(context);
    }

    public HwGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExtensible(boolean extensible) {
        mExtensible = extensible;
        setOverScrollMode(extensible ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, mExtensible && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
