/*
 * Stand-in for com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem (STANDIN).
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

public class HwColumnSystem {
}
