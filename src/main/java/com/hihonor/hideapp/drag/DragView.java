/*
 * Builds a floating image of a dragged app's icon, sized to its anchor view and placed at the
 * anchor's window position, mirrored for right-to-left layouts. resetScale cancels any running
 * animator and eases the scale back to 1. ViewInfo is a plain holder for the dragged view's edges
 * and center, with a link back to the view.
 */
package com.hihonor.hideapp.drag;

import app.helper.LogUtil;
import app.log.HwLog2;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.animation.ScaleAnimationHelper;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.hideapp.bean.AppInfo2;

public class DragView extends HwImageView {
    public boolean isRtl;
    public ObjectAnimator animator;
    public AppInfo2 dragInfo;
    public View anchorView;
    public DragLayer dragLayer;
    public float offsetX;
    public float offsetY;
    public float startX;
    public float startY;
    /**
     * Stays null when the constructor returns early for a missing anchor or activity.
     */
    public ViewInfo viewInfo;

    /**
     * Instantiates a new Drag view.
     *
     * @param activity the activity
     * @param anchorView the anchor view
     * @param dragInfo the drag info
     */
    public DragView(final HideAppIconActivity activity, final View anchorView, AppInfo2 dragInfo) {
        super(activity);
        this.anchorView = anchorView;
        this.dragInfo = dragInfo;
        // With no anchor or activity, the view keeps no layer, icon, size or position.
        if (anchorView == null || activity == null) {
            return;
        }
        viewInfo = new ViewInfo();
        dragLayer = activity.dragLayer;
        // Right-to-left is read from the screenLayout direction bits of the current configuration.
        isRtl = (activity.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
        setImageDrawable(dragInfo.icon);
        setLayoutParams(new FrameLayout.LayoutParams(anchorView.getWidth(), anchorView.getHeight()));
        int[] windowLocation = new int[2];
        anchorView.getLocationInWindow(windowLocation);
        int x = windowLocation[0];
        int y = windowLocation[1];
        if (isRtl) {
            // In right-to-left layouts, x becomes the negated gap between the anchor's right edge
            // and the layer's right edge. Example: layer width 1080, anchor x 900 and width 120
            // give x = -60.
            x = -(dragLayer.getWidth() - x - anchorView.getWidth());
        }
        HwLog2.infoLog("DragView", new StringBuilder().append("startDragView :  ").append(x)
            .append("; ").append(y).toString());
        startX = x;
        startY = y;
        setX(startX);
        setY(startY);
    }

    /**
     * Cancelling first stops a running animator from fighting the new animation; the scale then
     * animates from its current value to 1.
     */
    public final void resetScale() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        ScaleAnimationHelper.animateScale(this, getScaleX(), 1f);
    }

    /**
     * Gets the view info.
     *
     * @return the view info
     */
    public ViewInfo getViewInfo() {
        return viewInfo;
    }

    /**
     * Position and center of the dragged view.
     */
    public final class ViewInfo {
        /**
         * Back reference to the outer view, so holders passed around still reach the dragged view.
         */
        public final DragView dragView = DragView.this;
        public int start;
        public int end;
        public int top;
        public int bottom;
        public int centerX;
        public int centerY;

        /**
         * Instantiates a new View info.
         */
        public ViewInfo() {
        }

        @NonNull
        @Override
        public final String toString() {
            StringBuilder infoStr = new StringBuilder();
            infoStr.append("ViewInfo[mCenterX:").append(centerX).append("],[")
                .append("mCenterY").append(centerY).append("],");
            infoStr.append("[mStart").append(start).append("],").append("[mEnd").append(end).append("],");
            infoStr.append("[mTop").append(top).append("],").append("[mBottom").append(bottom).append("]");
            return infoStr.toString();
        }
    }
}
