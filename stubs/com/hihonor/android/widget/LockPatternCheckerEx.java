/*
 * Stand-in for com.hihonor.android.widget.LockPatternCheckerEx (STANDIN).
 */
package com.hihonor.android.widget;

public interface LockPatternCheckerEx {
}
