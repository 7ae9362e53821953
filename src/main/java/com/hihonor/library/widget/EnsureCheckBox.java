/*
 * Check box that ignores toggle(), so the inherited click handling leaves its state alone and only
 * setChecked changes it.
 */
package com.hihonor.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * Check box whose state is not changed by toggling.
 */
public final class EnsureCheckBox extends HwCheckBox {
    public EnsureCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnsureCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty body: the call that a click would use to flip the checked state does nothing.
     */
    @Override
    public final void toggle() {}
}
