/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnContainerMeasuredCallBack (told when the
 * blur pattern has measured its top and bottom containers).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnContainerMeasuredCallBack {
    void onFinishMeasure();
}
