package com.hihonor.systemmanager.cyvemex.traffic.appdetail;

import android.widget.HorizontalScrollView;

/**
 * Holds a horizontal scroll view of the app's traffic details, so a posted task can page it
 * sideways by the width of its content.
 */
public final class AppDetailScrollHolder {
    public final HorizontalScrollView scrollView;

    public AppDetailScrollHolder(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
