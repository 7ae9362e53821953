/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnBlurController (controls the blur behind
 * one bar of the blur pattern: its mask colour and whether a divider is drawn at its bottom). A stock
 * window has no live blur: the mask colour is kept for the bar's background.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public class HnBlurController {
    private boolean mDrawBottomDivider;
    private int mBottomBlurMaskColor;

    public boolean isDrawBottomDivider() {
        return mDrawBottomDivider;
    }

    public void setBottomBlurMaskColor(int color, boolean animate) {
        mBottomBlurMaskColor = color;
    }
}
