/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubbleStyle (STANDIN).
 */
package com.hihonor.uikit.hnbubble.widget;

public class HnBubbleStyle {
}
