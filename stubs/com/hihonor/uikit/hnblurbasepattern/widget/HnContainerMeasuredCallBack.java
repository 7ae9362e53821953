/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnContainerMeasuredCallBack (STANDIN).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnContainerMeasuredCallBack {
}
