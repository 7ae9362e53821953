/*
 * Stand-in for com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem (the uikit's responsive
 * column grid, which sizes content to a number of columns). Without the grid rules the content takes
 * the window's width, or the screen's when the window's width is not fixed.
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;

public class HwColumnSystem {
    private final Context mContext;
    private int mColumnType;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        mContext = context;
        mColumnType = columnType;
    }

    public void setColumnType(int columnType) {
        mColumnType = columnType;
    }

    /** The width in pixels the content gets, for a window width, height and density. */
    public int updateConfigation(Context context, int width, int height, float density) {
        if (width > 0) {
            return width;
        }
        Context ctx = context != null ? context : mContext;
        return ctx == null ? 0 : ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
