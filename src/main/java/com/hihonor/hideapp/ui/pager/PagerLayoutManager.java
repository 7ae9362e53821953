package com.hihonor.hideapp.ui.pager;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.hideapp.ui.HideAppIconActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the hidden apps out in pages of rows x columns cells that scroll sideways, one page per
 * list width. Items fill a page row by row; the cells of a page sit between the start margins on
 * both sides. The page indicators are told of every scroll and of the page that is reached.
 */
public class PagerLayoutManager extends RecyclerView.LayoutManager
    implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public int rows;

    public int columns;

    /**
     * rows x columns.
     */
    public int pageSize;

    public int startMargin;

    /**
     * While false, the pages turn only when there is more than one of them.
     */
    public boolean scrollEnabled;

    public HideAppIconActivity activity;

    public final List<OnPageChangeListener> indicators = new ArrayList<>();

    public int currentPage;

    /**
     * The RecyclerView scroll state (0 idle).
     */
    public int scrollState;

    /**
     * Number of full pages; a trailing page that is not full is counted by hasPartialPage.
     */
    public int pageCount;

    public boolean hasPartialPage;

    public RecyclerView recyclerView;

    private int scrollOffsetX;

    public PagerLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.pageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled || getTotalPages() > 1;
    }

    public int getTotalPages() {
        return hasPartialPage ? pageCount + 1 : pageCount;
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    private int getPageWidth() {
        return getWidth();
    }

    private void updatePageCount(int itemCount) {
        int size = Math.max(pageSize, 1);
        pageCount = itemCount / size;
        hasPartialPage = itemCount % size != 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        updatePageCount(itemCount);
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffsetX = 0;
            currentPage = 0;
            return;
        }
        int maxOffset = Math.max(0, (getTotalPages() - 1) * getPageWidth());
        if (scrollOffsetX > maxOffset) {
            scrollOffsetX = maxOffset;
        }
        if (currentPage >= getTotalPages()) {
            currentPage = getTotalPages() - 1;
        }
        fill(recycler, state);
    }

    /**
     * Places the items of the pages that show at the current scroll offset.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int size = Math.max(pageSize, 1);
        int cols = Math.max(columns, 1);
        int cellWidth = Math.max(0, (pageWidth - 2 * startMargin) / cols);
        int cellHeight = Math.max(0, getHeight() / Math.max(rows, 1));
        int firstPage = pageWidth == 0 ? 0 : scrollOffsetX / pageWidth;
        int lastPage = pageWidth == 0 ? 0 : (scrollOffsetX + pageWidth - 1) / pageWidth;
        int itemCount = state.getItemCount();
        for (int position = firstPage * size; position < Math.min(itemCount, (lastPage + 1) * size); position++) {
            int page = position / size;
            int index = position % size;
            int left = page * pageWidth + startMargin + (index % cols) * cellWidth - scrollOffsetX;
            int top = (index / cols) * cellHeight;
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, pageWidth - cellWidth, getHeight() - cellHeight);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // The item is centred in its cell horizontally and starts at the cell's top.
            int offset = (cellWidth - width) / 2;
            layoutDecorated(child, left + offset, top, left + offset + width, top + height);
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            removeAndRecycleView(scrap.get(i).itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, (getTotalPages() - 1) * getPageWidth());
        int target = Math.max(0, Math.min(scrollOffsetX + dx, maxOffset));
        int consumed = target - scrollOffsetX;
        if (consumed == 0) {
            return 0;
        }
        scrollOffsetX = target;
        fill(recycler, state);
        for (OnPageChangeListener listener : indicators) {
            listener.onScrollChanged();
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
        if (state == RecyclerView.SCROLL_STATE_IDLE && getPageWidth() > 0) {
            setCurrentPage((scrollOffsetX + getPageWidth() / 2) / getPageWidth());
        }
    }

    private void setCurrentPage(int page) {
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        for (OnPageChangeListener listener : indicators) {
            listener.onPageSelected(page);
        }
    }

    /**
     * The page of an adapter position.
     */
    public int getPageOfPosition(int position) {
        return position / Math.max(pageSize, 1);
    }

    /**
     * How far the list must scroll (x, y) to bring the page of the position into view.
     */
    public int[] getOffsetsForPosition(int position) {
        int[] offsets = new int[2];
        offsets[0] = getPageOfPosition(position) * getPageWidth() - scrollOffsetX;
        return offsets;
    }

    /**
     * Turns smoothly to the page, if it exists.
     */
    public void scrollToPage(int page) {
        if (page < 0 || page >= getTotalPages() || recyclerView == null) {
            return;
        }
        int position = page * Math.max(pageSize, 1);
        HnPagerSmoothScroller scroller = new HnPagerSmoothScroller(recyclerView);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void scrollToPosition(int position) {
        int page = getPageOfPosition(position);
        if (page < 0 || page >= getTotalPages()) {
            return;
        }
        scrollOffsetX = page * getPageWidth();
        setCurrentPage(page);
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int dx = getOffsetsForPosition(targetPosition)[0];
        return new PointF(Integer.signum(dx), 0f);
    }

    /**
     * The first item of the page that shows most.
     */
    public View findSnapView() {
        if (getPageWidth() == 0) {
            return null;
        }
        int page = (scrollOffsetX + getPageWidth() / 2) / getPageWidth();
        return findViewByPosition(page * Math.max(pageSize, 1));
    }

    /**
     * The first position of the page a fling with this velocity ends on: the next page when
     * flung forward, the previous one when flung back.
     */
    public int findTargetPosition(int velocityX) {
        if (getPageWidth() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int page = scrollOffsetX / getPageWidth();
        if (velocityX > 0) {
            page++;
        }
        page = Math.max(0, Math.min(page, getTotalPages() - 1));
        return page * Math.max(pageSize, 1);
    }

    /**
     * Told by the layout manager of the pages' scrolling.
     */
    public interface OnPageChangeListener {
        void onScrollChanged();

        void onPageSelected(int position);
    }
}
