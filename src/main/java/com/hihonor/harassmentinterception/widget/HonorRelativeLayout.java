/*
 * A RelativeLayout offering the two inflation constructors. Its onLayout is final and only
 * delegates to RelativeLayout, so subclasses cannot change how children are positioned.
 */
package com.hihonor.harassmentinterception.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import switches.LayoutCallback;

public class HonorRelativeLayout extends RelativeLayout {
    public HonorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HonorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutCallback(LayoutCallback callback) {
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
