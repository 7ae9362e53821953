/*
 * Stand-in for com.hihonor.android.view.DisplaySideRegionEx (STANDIN).
 */
package com.hihonor.android.view;

public class DisplaySideRegionEx {
}
