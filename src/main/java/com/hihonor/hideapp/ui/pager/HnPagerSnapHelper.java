/*
 * Makes a list stop on whole pages by passing each snap question to PagerLayoutManager: the
 * distance to a page start, the view that anchors the nearest page, and the page a fling ends on.
 * With any other layout manager it never snaps. The list is kept from attachToRecyclerView so
 * createScroller can build a paging scroller for it.
 */
package com.hihonor.hideapp.ui.pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Makes a PagerLayoutManager list stop on whole pages after a swipe or fling.
 */
public class HnPagerSnapHelper extends SnapHelper {
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Kept for createScroller. Attaching null clears it, and createScroller then returns null.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
        @NonNull View targetView) {
        if (!(layoutManager instanceof PagerLayoutManager)) {
            return new int[2];
        }
        // The distance is to the start of the target's page, not to the view itself. E.g. page
        // width 1000, 8 items per page, position 10 and offset 300 give page 1 and dx 700.
        return ((PagerLayoutManager) layoutManager).getOffsetsForPosition(
            layoutManager.getPosition(targetView));
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerLayoutManager)) {
            return null;
        }
        return ((PagerLayoutManager) layoutManager).findSnapView();
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
        int velocityY) {
        if (!(layoutManager instanceof PagerLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        // Only the horizontal velocity matters, because the pages turn sideways.
        return ((PagerLayoutManager) layoutManager).findTargetPosition(velocityX);
    }

    @Nullable
    @Override
    protected RecyclerView.SmoothScroller createScroller(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (recyclerView == null || !(layoutManager instanceof PagerLayoutManager)) {
            // With no scroller, the fling is not turned into a page snap.
            return null;
        }
        return new HnPagerSmoothScroller(recyclerView);
    }
}
