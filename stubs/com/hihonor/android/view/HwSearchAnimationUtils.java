/*
 * Stand-in for com.hihonor.android.view.HwSearchAnimationUtils (STANDIN).
 */
package com.hihonor.android.view;

public class HwSearchAnimationUtils {
}
