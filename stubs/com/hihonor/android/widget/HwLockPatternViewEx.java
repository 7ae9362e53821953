/*
 * Stand-in for com.hihonor.android.widget.HwLockPatternViewEx (the vendor's lock-pattern view): a
 * FrameLayout that wraps the framework's LockPatternView in its field mLockPatternView (the app
 * reaches that field by reflection to enable, disable and clear input). A finished pattern is handed
 * to the detect listener as the framework writes patterns: one digit 1-9 per cell, row by row.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.internal.widget.LockPatternView;

import java.util.List;

public class HwLockPatternViewEx extends FrameLayout {
    /** Told when the user has drawn a whole pattern. */
    public interface OnPatternDetectListener {
        void onPatternDetected(String password);
    }

    private final LockPatternView mLockPatternView;

    public HwLockPatternViewEx(Context context) {
        this(context, null);
    }

    public HwLockPatternViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLockPatternView = new LockPatternView(context);
        addView(mLockPatternView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0 correct, 1 animate, 2 wrong, as the framework's display modes. */
    public void setDisplayModeEx(int mode) {
        LockPatternView.DisplayMode[] modes = LockPatternView.DisplayMode.values();
        mLockPatternView.setDisplayMode(modes[mode >= 0 && mode < modes.length ? mode : 0]);
    }

    /** With enabled, the pattern is drawn in the given colour (and shown red when wrong). */
    public void setColor(boolean enabled, int color) {
        if (enabled) {
            mLockPatternView.setColors(color, color, Color.RED);
        }
    }

    public void setOnPatterDetectListener(OnPatternDetectListener listener) {
        mLockPatternView.setOnPatternListener(listener == null ? null : new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                StringBuilder password = new StringBuilder();
                for (LockPatternView.Cell cell : pattern) {
                    password.append((char) ('1' + cell.getRow() * 3 + cell.getColumn()));
                }
                listener.onPatternDetected(password.toString());
            }
        });
    }
}
