/*
 * Stand-in for com.hihonor.android.view.DisplayInfoEx (STANDIN).
 */
package com.hihonor.android.view;

public class DisplayInfoEx {
}
