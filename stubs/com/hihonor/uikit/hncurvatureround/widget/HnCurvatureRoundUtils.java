/*
 * Stand-in for com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils (STANDIN).
 */
package com.hihonor.uikit.hncurvatureround.widget;

public class HnCurvatureRoundUtils {
}
