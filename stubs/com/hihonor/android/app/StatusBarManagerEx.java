/*
 * Stand-in for com.hihonor.android.app.StatusBarManagerEx (STANDIN).
 */
package com.hihonor.android.app;

public class StatusBarManagerEx {
}
