/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwRollbackRuleDetector (STANDIN).
 */
package com.hihonor.uikit.hwrecyclerview.widget;

public interface HwRollbackRuleDetector {
}
