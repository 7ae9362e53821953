/*
 * Stand-in for com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView (the uikit's draggable fast
 * scroll bar). Dragging it tells the listener the position reached out of the total, and the ratio.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HwScrollbarView extends View {
    /** Told where a fast-scroll drag has reached. */
    public interface OnFastScrollListener {
        void onFastScrollChanged(int position, int total, float ratio);
    }

    private OnFastScrollListener mListener;
    private int mTotal;

    public HwScrollbarView(Context context) {
        super(context);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFastScrollListener(OnFastScrollListener listener) {
        mListener = listener;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        float ratio = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        mListener.onFastScrollChanged(Math.round(ratio * Math.max(0, mTotal - 1)), mTotal, ratio);
        return true;
    }
}
