/*
 * Stand-in for com.hihonor.uikit.hwviewpager.widget.HwViewPager (the uikit's view pager, whose paging by swipe can be turned off): an androidx ViewPager.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean mScrollable = true;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mScrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mScrollable && super.onTouchEvent(event);
    }

    /** The detector for generic motion events; subclasses supply their own. */
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }
}
