/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper (STANDIN).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public class HnPatternHelper {
}
