/*
 * Stand-in for com.hihonor.android.widget.HwLockPatternViewEx (the vendor's lock-pattern view): the
 * framework's LockPatternView.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.internal.widget.LockPatternView;

public class HwLockPatternViewEx extends LockPatternView {
    /** Told about pattern input on the view. */
    public interface OnPatternDetectListener {
        default void onPatternStart() {
        }

        default void onPatternCleared() {
        }
    }

    public HwLockPatternViewEx(Context context) {
        super(context);
    }

    public HwLockPatternViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 correct, 1 animate, 2 wrong, as the framework's display modes. */
    public void setDisplayModeEx(int mode) {
        DisplayMode[] modes = DisplayMode.values();
        setDisplayMode(modes[mode >= 0 && mode < modes.length ? mode : 0]);
    }
}
