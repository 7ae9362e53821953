/*
 * Stand-in for com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar (the vendor uikit's phone progress bar): a plain com.hihonor.uikit.hwprogressbar.widget.HwProgressBar.
 */
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
