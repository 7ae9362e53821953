/*
 * Stand-in for com.hihonor.android.view.WindowManagerEx (STANDIN).
 */
package com.hihonor.android.view;

public class WindowManagerEx {
}
