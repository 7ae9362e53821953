/*
 * A ListView that wraps any scroll listener given to it. The wrapper hides the alphabet indexer
 * when all rows fit without scrolling and shows it otherwise, and reports each change to the
 * callback. It also converts positions between the caller's item numbering and the list's, which
 * includes headerCount leading header rows: onScroll subtracts headerCount from the first visible
 * position before forwarding, and setSelection adds it.
 */
package com.hihonor.notificationmanager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.hihonor.android.widget.AlphaIndexerListView;
import com.hihonor.android.widget.ListView;

import app.badge.IconBadgeFragment;
import app.callback.EnvironmentUtil;

public final class NotificationMainFragmentListView extends ListView {
    public static final int defaultValue = 0;
    /**
     * Scroll bookkeeping: lastTotalItemCount changes only when the same view reports a new total
     * with visible items; otherwise the reporting view is recorded.
     */
    public View lastScrollView;
    public AlphaIndexerListView alphaIndexer;
    /**
     * Any callback set here must be an IconBadgeFragment, because onScroll casts it to that type
     * before notifying it.
     */
    public ScrollCallback callback;
    /**
     * Defaults to 2 header rows, which both the position shift in onScroll and setSelection use.
     */
    public int headerCount = 2;
    public int lastTotalItemCount = 0;

    /**
     * Has no methods; it only serves as the declared type of the callback.
     */
    public interface ScrollCallback {
    }

    public NotificationMainFragmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationMainFragmentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAppAlphaIndexListView(AlphaIndexerListView alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    public void setCallback(ScrollCallback inCallback) {
        this.callback = inCallback;
    }

    public void setHeaderCount(int inHeaderCount) {
        this.headerCount = inHeaderCount;
    }

    /**
     * The wrapper is installed even when the listener passed in is null, so the indexer logic
     * still runs and only the forwarding is skipped.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener inScrollListener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(AbsListView inView, int inFirstVisibleItem, int inVisibleItemCount, int inTotalItemCount) {
                if (NotificationMainFragmentListView.this.lastScrollView == inView
                        && NotificationMainFragmentListView.this.lastTotalItemCount != inTotalItemCount
                        && inVisibleItemCount != 0) {
                    NotificationMainFragmentListView.this.lastTotalItemCount = inTotalItemCount;
                } else {
                    NotificationMainFragmentListView.this.lastScrollView = inView;
                }
                boolean isForceScroll = false;
                Adapter mContentAdapter = NotificationMainFragmentListView.this.getAdapter();
                if (mContentAdapter != null) {
                    int childCount = NotificationMainFragmentListView.this.getChildCount();
                    // Rows can fit only when the adapter holds no more items than the current
                    // children and the list starts at position 0.
                    if (mContentAdapter.getCount() <= childCount && NotificationMainFragmentListView.this.getFirstVisiblePosition() == 0) {
                        View firstView = NotificationMainFragmentListView.this.getChildAt(0);
                        int lastItemPosition = NotificationMainFragmentListView.this.getLastVisiblePosition();
                        // Because the first visible position is 0, the last visible position
                        // equals the last child's index.
                        View lastView = NotificationMainFragmentListView.this.getChildAt(lastItemPosition);
                        int preChildTop = firstView.getTop();
                        int lastChildBottom = lastView.getBottom();
                        // The rows fit when their span is within the height minus vertical
                        // padding. For example, tops and bottoms of 0 and 900 against a height of
                        // 1000 with 40 px padding on each side give 900 ≤ 920, so the indexer is
                        // hidden.
                        if (lastChildBottom - preChildTop <= (NotificationMainFragmentListView.this.getHeight() - NotificationMainFragmentListView.this.getPaddingTop()) - NotificationMainFragmentListView.this.getPaddingBottom()) {
                            isForceScroll = true;
                        }
                    }
                }
                if (isForceScroll) {
                    // INVISIBLE keeps the indexer's layout space while hiding it.
                    EnvironmentUtil.setVisibility(View.INVISIBLE, NotificationMainFragmentListView.this.alphaIndexer);
                    ScrollCallback scrollCallback = NotificationMainFragmentListView.this.callback;
                    if (scrollCallback != null) {
                        ((IconBadgeFragment) scrollCallback).onIndexerVisibilityChanged(false);
                    }
                } else {
                    EnvironmentUtil.setVisibility(View.VISIBLE, NotificationMainFragmentListView.this.alphaIndexer);
                    ScrollCallback scrollCallback = NotificationMainFragmentListView.this.callback;
                    if (scrollCallback != null) {
                        ((IconBadgeFragment) scrollCallback).onIndexerVisibilityChanged(true);
                    }
                }
                if (inScrollListener != null) {
                    // Header rows are removed from the first visible position. With headerCount 2,
                    // a raw value of 5 becomes 3; a raw value of 1 would become -1, so 1 is passed
                    // unchanged.
                    int firstVisibleItemRevise = inFirstVisibleItem - NotificationMainFragmentListView.this.headerCount;
                    inScrollListener.onScroll(inView, firstVisibleItemRevise >= 0 ? firstVisibleItemRevise : inFirstVisibleItem,
                            inVisibleItemCount, inTotalItemCount);
                }
            }

            @Override
            public final void onScrollStateChanged(AbsListView inView, int inScrollState) {
                // Scroll state changes are forwarded unchanged.
                if (inScrollListener != null) {
                    inScrollListener.onScrollStateChanged(inView, inScrollState);
                }
            }
        });
    }

    @Override
    public void setSelection(int inPosition) {
        // Item positions are shifted past the headers, so with headerCount 2 a selection of 0
        // selects list row 2.
        super.setSelection(inPosition + this.headerCount);
    }
}
