/*
 * Paces a smooth scroll by a fixed milliseconds-per-inch constant divided by screen density. Once
 * the target view is laid out, it replaces the scroll action with the page-aligned offsets that
 * PagerLayoutManager gives for that view's adapter position.
 */
package com.hihonor.hideapp.ui.pager;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.log2.Logger2;
import pager.PagerConstants;

/**
 * Smooth scroller that scrolls a RecyclerView to the page offsets computed by PagerLayoutManager.
 */
public class HnPagerSmoothScroller extends LinearSmoothScroller {
    public RecyclerView recyclerView;
    public HnPagerSmoothScroller(@NonNull RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // The result is milliseconds per pixel, so dividing a per-inch time by dpi makes one
        // physical inch take the same time at any density.
        return PagerConstants.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    @Override
    public final void onTargetFound(View target, RecyclerView.State state,
                                       RecyclerView.SmoothScroller.Action action) {
        Logger2.logInfo("PagerGridSmoothScroller", "onTargetFound");

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // Other layout managers get no update here, so the action keeps whatever the base scroller
        // set.
        if (layoutManager instanceof PagerLayoutManager) {
            PagerLayoutManager pagerLayoutManager = (PagerLayoutManager) layoutManager;
            int position = recyclerView.getChildAdapterPosition(target);
            int[] offsets = pagerLayoutManager.getOffsetsForPosition(position);
            int dx = offsets[0];
            int dy = offsets[1];
            // Duration follows the longer axis, so a diagonal move takes as long as its larger
            // component alone.
            final int time = calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy)));
            // A zero time leaves the action unchanged.
            if (time > 0) {
                action.update(dx, dy, time, mDecelerateInterpolator);
            }
        }
    }
}
