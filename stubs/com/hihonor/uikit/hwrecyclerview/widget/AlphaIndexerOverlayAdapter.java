/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexerOverlayAdapter (STANDIN).
 */
package com.hihonor.uikit.hwrecyclerview.widget;

public class AlphaIndexerOverlayAdapter {
}
