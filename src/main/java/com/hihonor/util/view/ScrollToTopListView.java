/*
 * List view that adds a fixed item offset to every smooth-scroll-from-top request before passing
 * it to the parent list view.
 */
package com.hihonor.util.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.widget.ListView;

/**
 * ListView whose smooth scrolling target is shifted by a configurable number of items.
 */
public class ScrollToTopListView extends ListView {
    /**
     * Offset added to the target position. It can be written directly or through the setter, and
     * zero leaves scrolling unchanged.
     */
    public int startScrollAfterItemNum = 0;

    public ScrollToTopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollToTopListView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    public void setStartScrollAfterItemNum(int startScrollAfterItemNum) {
        this.startScrollAfterItemNum = startScrollAfterItemNum;
    }

    @Override
    public final void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        // With the offset set to 2, a request for position 5 scrolls to position 7. The method is
        // final, so subclasses cannot skip the shift.
        super.smoothScrollToPositionFromTop(position + startScrollAfterItemNum, offset, duration);
    }
}
