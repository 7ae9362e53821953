/*
 * Stand-in for com.hihonor.android.widget.HwSortedTextListAdapter (STANDIN).
 */
package com.hihonor.android.widget;

public class HwSortedTextListAdapter {
}
