/*
 * Stand-in for com.hihonor.android.app.HiViewEx (STANDIN).
 */
package com.hihonor.android.app;

public class HiViewEx {
}
