/*
 * Stand-in for com.hihonor.android.app.HiView (STANDIN).
 */
package com.hihonor.android.app;

public class HiView {
}
