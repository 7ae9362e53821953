/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwRollbackRuleDetectorProxy (STANDIN).
 */
package com.hihonor.uikit.hwrecyclerview.widget;

public class HwRollbackRuleDetectorProxy {
}
