/*
 * Switch that ignores toggle(), so the inherited click handling leaves its state alone and only
 * setChecked changes it.
 */
package com.hihonor.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

/**
 * Switch whose state is not changed by toggling.
 */
public final class EnsureSwitch extends HwSwitch {
    public EnsureSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnsureSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty body: the call that a click would use to flip the state does nothing.
     */
    @Override
    public final void toggle() {}
}
