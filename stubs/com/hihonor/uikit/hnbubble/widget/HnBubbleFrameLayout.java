/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout (the uikit's bubble-shaped
 * layout that points at an anchor point inside its parent). Places itself so that its arrow side
 * is the arrow's space away from the anchor, kept the edge space inside the parent's size, with the
 * anchor at least the arrow threshold inside its sides; with RTL support the anchor's x counts from
 * the parent's right edge in right-to-left layouts.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnBubbleFrameLayout extends FrameLayout {
    private int mParentWidth;
    private int mParentHeight;
    private int mAnchorX;
    private int mAnchorY;
    private int mArrowPointSpace;
    private int mHorizontalArrowThreshold;
    private int mBubbleEdgeSpace;
    private boolean mSupportRtl;
    private HnBubbleStyle.ArrowDirection mArrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;

    public HnBubbleFrameLayout(Context context) {
        super(context);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentWidthAndHeight(int width, int height) {
        mParentWidth = width;
        mParentHeight = height;
    }

    public void setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        mArrowDirection = direction;
    }

    public void setAnchorLocation(int x, int y) {
        mAnchorX = x;
        mAnchorY = y;
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    public void setArrowPointSpace(int space) {
        mArrowPointSpace = space;
    }

    public void setHorizontalArrowThreshold(int threshold) {
        mHorizontalArrowThreshold = threshold;
    }

    public void setBubbleEdgeSpace(int space) {
        mBubbleEdgeSpace = space;
    }

    public void setSupportRTL(boolean support) {
        mSupportRtl = support;
    }

    /** Moves the bubble next to the anchor. */
    public void requestUpdateLayout() {
        int width = getWidth();
        int height = getHeight();
        int anchorX = mSupportRtl && mParentWidth > 0 && getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? mParentWidth - mAnchorX : mAnchorX;
        float x = anchorX - width / 2f;
        x = Math.max(anchorX + mHorizontalArrowThreshold - width, Math.min(anchorX - mHorizontalArrowThreshold, x));
        if (mParentWidth > 0) {
            x = Math.max(mBubbleEdgeSpace, Math.min(mParentWidth - width - mBubbleEdgeSpace, x));
        }
        float y = mArrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM
                ? mAnchorY - height - mArrowPointSpace : mAnchorY + mArrowPointSpace;
        if (mParentHeight > 0) {
            y = Math.max(0, Math.min(mParentHeight - height, y));
        }
        setX(x);
        setY(y);
        requestLayout();
    }
}
