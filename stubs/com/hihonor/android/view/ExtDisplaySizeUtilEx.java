/*
 * Stand-in for com.hihonor.android.view.ExtDisplaySizeUtilEx (the vendor's safe insets of a curved
 * ("ring") display). This device's display has no curved edges: the insets are empty.
 */
package com.hihonor.android.view;

import android.graphics.Rect;

public class ExtDisplaySizeUtilEx {
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
