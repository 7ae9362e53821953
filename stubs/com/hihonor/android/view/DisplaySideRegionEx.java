/*
 * Stand-in for com.hihonor.android.view.DisplaySideRegionEx (the vendor SDK's curved-edge region of a
 * display): the safe insets on each side.
 */
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect mSafeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        mSafeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return mSafeInsets;
    }

    /** Width of one side: 0 left, 1 top, 2 right, 3 bottom. */
    public int getSideWidth(int side) {
        switch (side) {
            case 0:
                return mSafeInsets.left;
            case 1:
                return mSafeInsets.top;
            case 2:
                return mSafeInsets.right;
            case 3:
                return mSafeInsets.bottom;
            default:
                return 0;
        }
    }
}
