/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.BottomInsetsHeightCallback (STANDIN).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface BottomInsetsHeightCallback {
}
