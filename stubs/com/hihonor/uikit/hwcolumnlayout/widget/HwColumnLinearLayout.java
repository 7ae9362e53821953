/*
 * Stand-in for com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout (the vendor uikit's column-grid linear layout; the column type and configuration are kept): a plain android.widget.LinearLayout.
 */
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnLinearLayout extends android.widget.LinearLayout {
    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int mColumnType;

    public void setColumnType(int columnType) {
        mColumnType = columnType;
    }

    /** Fits the layout to a width in pixels, a height in pixels and a density. */
    public void configureColumn(int width, int height, float density) {
        requestLayout();
    }
}
