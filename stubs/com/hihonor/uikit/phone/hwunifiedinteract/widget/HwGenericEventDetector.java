/*
 * Stand-in for com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector (uikit's
 * detector of generic motion events such as mouse-wheel scrolls; this one holds its context only).
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwGenericEventDetector {
    private final Context mContext;

    public HwGenericEventDetector(Context context) {
        mContext = context;
    }
}
