/*
 * Linear layout manager built on an activity that turns off vertical scrolling, so the list it
 * lays out never scrolls vertically itself.
 */
package com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class PhotoHeaderBuilder$buildScanning$2 extends LinearLayoutManager {
    public PhotoHeaderBuilder$buildScanning$2(Activity activity) {
        super(activity);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
