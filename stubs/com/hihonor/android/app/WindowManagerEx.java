/*
 * Stand-in for com.hihonor.android.app.WindowManagerEx (STANDIN).
 */
package com.hihonor.android.app;

public class WindowManagerEx {
}
