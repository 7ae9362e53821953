/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubblePop (STANDIN).
 */
package com.hihonor.uikit.hnbubble.widget;

public interface HnBubblePop {
}
