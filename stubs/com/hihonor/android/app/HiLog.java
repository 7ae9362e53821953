/*
 * Stand-in for com.hihonor.android.app.HiLog (STANDIN).
 */
package com.hihonor.android.app;

public class HiLog {
}
