/*
 * Stand-in for com.hihonor.android.app.HiLogLabel (STANDIN).
 */
package com.hihonor.android.app;

public class HiLogLabel {
}
