/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView (the vendor uikit's recycler
 * view with item clicks, "extensible" over-scroll and over-scroll callbacks): a plain RecyclerView;
 * the over-scroll listener is told when a drag starts and ends at an edge.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    /** Told the view, adapter position and id of a clicked item; true when consumed. */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, long id);
    }

    private boolean mExtensible;
    private HwOnOverScrollListener mOverScrollListener;
    private boolean mOverScrolling;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExtensible(boolean extensible) {
        mExtensible = extensible;
        setOverScrollMode(extensible ? OVER_SCROLL_ALWAYS : OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    public void setOverScrollListener(HwOnOverScrollListener listener) {
        mOverScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOverScrollListener != null) {
            boolean atEdge = !canScrollVertically(-1) || !canScrollVertically(1);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && atEdge && !mOverScrolling) {
                mOverScrolling = true;
                mOverScrollListener.onOverScrollStart();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mOverScrolling) {
                mOverScrolling = false;
                mOverScrollListener.onOverScrollEnd();
            }
        }
        return super.onTouchEvent(event);
    }
}
