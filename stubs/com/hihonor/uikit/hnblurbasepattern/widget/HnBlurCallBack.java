/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack (STANDIN).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnBlurCallBack {
}
