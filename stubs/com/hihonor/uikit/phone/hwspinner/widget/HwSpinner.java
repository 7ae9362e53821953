/*
 * Stand-in for com.hihonor.uikit.phone.hwspinner.widget.HwSpinner (STANDIN_WIDGET).
 */
package com.hihonor.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSpinner extends android.widget.Spinner {
    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
