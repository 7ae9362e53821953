/*
 * Stand-in for com.hihonor.uikit.hwviewpager.widget.HwViewPager (STANDIN_WIDGET).
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwViewPager extends androidx.viewpager.widget.ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /** The detector for generic motion events; subclasses supply their own. */
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
