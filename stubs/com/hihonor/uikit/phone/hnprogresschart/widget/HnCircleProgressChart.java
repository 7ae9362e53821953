/*
 * Stand-in for com.hihonor.uikit.phone.hnprogresschart.widget.HnCircleProgressChart (STANDIN).
 */
package com.hihonor.uikit.phone.hnprogresschart.widget;

public class HnCircleProgressChart {
}
