/*
 * Stand-in for com.hihonor.android.app.IHwActivitySplitterImplEx (the vendor's activity splitter
 * for wide screens). Split mode here is Android's own multi-window mode of the activity.
 */
package com.hihonor.android.app;

import android.app.Activity;

public class IHwActivitySplitterImplEx {
    private final Activity mActivity;

    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
        mActivity = activity;
    }

    public boolean isSplitMode() {
        return mActivity != null && mActivity.isInMultiWindowMode();
    }
}
