package com.hihonor.systemmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.callback.EnvironmentUtil;

import app.feature2.ScreenUtilsKt;

/**
 * Spacer whose height is always forced: the action bar height when isOrientationLandscape() is
 * true, otherwise 0 so it collapses. The width spec passes through unchanged.
 */
public class OffsetActionBarView extends View {
    public OffsetActionBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public OffsetActionBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 0;
        if (ScreenUtilsKt.isOrientationLandscape()) {
            size = EnvironmentUtil.getActionBarHeight(getContext());
        }
        int heightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
