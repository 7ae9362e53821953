/*
 * Stand-in for com.hihonor.android.app.HwProgressDialog (STANDIN).
 */
package com.hihonor.android.app;

public class HwProgressDialog {
}
