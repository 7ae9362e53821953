/*
 * An HwScrollView whose scrolling can be switched off: while doNotIntercept is false, it neither
 * intercepts its children's touch events nor handles touches itself, and it reports both as not
 * consumed.
 */
package com.hihonor.systemmanager.power.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.LinkedHashMap;

public final class BatteryScrollView extends HwScrollView {

    /**
     * Starts true, so the view scrolls normally until a caller sets it to false.
     */
    public boolean doNotIntercept = true;

    public BatteryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap();
    }

    public final boolean getDoNotIntercept() {
        return doNotIntercept;
    }

    public final void setDoNotIntercept(boolean doNotIntercept) {
        this.doNotIntercept = doNotIntercept;
    }

    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        return doNotIntercept && super.onInterceptTouchEvent(event);
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        return doNotIntercept && super.onTouchEvent(event);
    }
}
