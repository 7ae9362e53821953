/*
 * Stand-in for com.hihonor.android.fsm.HwFoldScreenManagerEx (STANDIN).
 */
package com.hihonor.android.fsm;

public interface HwFoldScreenManagerEx {
}
