/*
 * A RelativeLayout that first records default sizes from the parent's specs, then measures again
 * with an exact width spec equal to that measured width.
 */
package com.hihonor.systemmanager.appfeature.cynolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the spec size for AT_MOST and EXACTLY and 0
        // for UNSPECIFIED, giving the width read on the next line.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int squareWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // The width spec also drives the height, keeping the layout square.
        super.onMeasure(squareWidthSpec, widthMeasureSpec);
    }
}
