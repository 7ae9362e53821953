/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwOnOverScrollListener (STANDIN).
 */
package com.hihonor.uikit.hwrecyclerview.widget;

public interface HwOnOverScrollListener {
}
