/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwRollbackRuleDetectorProxy (watches a
 * scrolled view for the "scroll back to top" gesture). Started on a view, it scrolls the view back to
 * the top when the user taps while it is scrolled away and a scroll was used.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class HwRollbackRuleDetectorProxy {
    private final HwRollbackRuleDetector.RollBackScrollListener mListener;
    private View mView;
    private boolean mScrollUsed;

    public HwRollbackRuleDetectorProxy(HwRollbackRuleDetector.RollBackScrollListener listener) {
        mListener = listener;
    }

    public void start(View view) {
        mView = view;
    }

    public void stop() {
        mView = null;
        mScrollUsed = false;
    }

    public void postScrollUsedEvent() {
        mScrollUsed = true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mView == null || mListener == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (mScrollUsed && mListener.getScrollYDistance() > 0 && event.getY() < 0) {
            mScrollUsed = false;
            if (mView instanceof AbsListView) {
                ((AbsListView) mView).smoothScrollToPosition(0);
            } else {
                mView.scrollTo(0, 0);
            }
            return true;
        }
        return false;
    }
}
