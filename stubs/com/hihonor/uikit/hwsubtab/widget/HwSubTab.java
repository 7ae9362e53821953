/*
 * Stand-in for com.hihonor.uikit.hwsubtab.widget.HwSubTab (STANDIN).
 */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
}
