/*
 * Phone-specific subclass of the shared view pager. Its constructors only forward to the parent,
 * and it overrides the generic event detector factory so the parent gets the phone detector from
 * this package.
 */
package com.hihonor.uikit.phone.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * Phone variant of the view pager that supplies the phone generic event detector.
 */
public class HwViewPager extends com.hihonor.uikit.hwviewpager.widget.HwViewPager {
    public HwViewPager(@NonNull Context context) {
        super(context);
    }

    public HwViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public HwGenericEventDetector createGenericEventDetector() {
        // Each call creates a new detector using this view's context.
        return new HwGenericEventDetector(getContext());
    }
}
