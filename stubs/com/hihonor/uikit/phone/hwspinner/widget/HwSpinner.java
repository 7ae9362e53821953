/*
 * Stand-in for com.hihonor.uikit.phone.hwspinner.widget.HwSpinner (the vendor uikit's phone spinner; a stock drop-down has no blur, so the blur switch is only kept): a plain android.widget.Spinner.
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

    private boolean mDropdownBlurEnabled;

    public void setDropdownBlurEnabled(boolean enabled) {
        mDropdownBlurEnabled = enabled;
    }
}
