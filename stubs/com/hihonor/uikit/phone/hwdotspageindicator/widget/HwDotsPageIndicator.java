/*
 * Stand-in for com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator (STANDIN_WIDGET).
 */
package com.hihonor.uikit.phone.hwdotspageindicator.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwDotsPageIndicator extends android.view.View {
    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
