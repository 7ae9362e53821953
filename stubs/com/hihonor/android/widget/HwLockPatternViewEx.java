/*
 * Stand-in for com.hihonor.android.widget.HwLockPatternViewEx (STANDIN_WIDGET).
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwLockPatternViewEx extends android.view.View {
    public HwLockPatternViewEx(Context context) {
        super(context);
    }

    public HwLockPatternViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwLockPatternViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
