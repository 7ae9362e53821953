/*
 * Stand-in for com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector (uikit's
 * detector of keyboard shortcuts; this one holds its context only).
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector {
    private final Context mContext;

    public HwKeyEventDetector(Context context) {
        mContext = context;
    }
}
