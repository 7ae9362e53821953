/*
 * Stand-in for com.hihonor.uikit.hwseekbar.widget.HwSeekBar (STANDIN_WIDGET).
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSeekBar extends android.widget.SeekBar {
    public HwSeekBar(Context context) {
        super(context);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
