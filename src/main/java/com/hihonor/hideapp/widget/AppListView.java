package com.hihonor.hideapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import drag.model.DragObserver;
import drag.model.DragState;
import drop.DropTarget;

/**
 * The paged grid of hidden apps. It takes dropped icons and, when a drag ends, shows again the
 * item that was hidden while its floating copy was dragged.
 */
public class AppListView extends RecyclerView implements DragObserver, DropTarget {
    private final int[] windowLocation = new int[2];

    public AppListView(@NonNull Context context) {
        super(context);
    }

    public AppListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The point is in window coordinates, which are the drag layer's.
     */
    @Override
    public boolean contains(int x, int y) {
        getLocationInWindow(windowLocation);
        return x >= windowLocation[0] && x < windowLocation[0] + getWidth()
            && y >= windowLocation[1] && y < windowLocation[1] + getHeight();
    }

    @Override
    public boolean canDropAt(int x, int y) {
        return contains(x, y);
    }

    @Override
    public void onDragAnimationEnd(@NonNull DragState dragState) {
        showDraggedItem(dragState);
    }

    @Override
    public void onDragEnd(@NonNull DragState dragState) {
        showDraggedItem(dragState);
    }

    @Override
    public void onTargetRectChanged(@NonNull Rect rect) {
        requestLayout();
    }

    /**
     * The long-pressed item is made invisible while its copy is dragged. Its row is tagged with
     * its list position, which the drag state keeps up to date as the item moves; that row is
     * visible again once the drag is over.
     */
    private void showDraggedItem(DragState dragState) {
        if (dragState == null || dragState.previous == null) {
            return;
        }
        int index = dragState.previous.currentListIndex;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() instanceof Integer && (Integer) child.getTag() == index) {
                child.setVisibility(View.VISIBLE);
            }
        }
    }
}
