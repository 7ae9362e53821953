/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout (the uikit's bubble-shaped
 * layout that points at an anchor point inside its parent). Places itself so that its arrow side
 * touches the anchor, kept within the parent's size.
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

    /** Moves the bubble next to the anchor. */
    public void requestUpdateLayout() {
        int width = getWidth();
        int height = getHeight();
        float x = mAnchorX - width / 2f;
        if (mParentWidth > 0) {
            x = Math.max(0, Math.min(mParentWidth - width, x));
        }
        float y = mArrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM ? mAnchorY - height : mAnchorY;
        if (mParentHeight > 0) {
            y = Math.max(0, Math.min(mParentHeight - height, y));
        }
        setX(x);
        setY(y);
        requestLayout();
    }
}
