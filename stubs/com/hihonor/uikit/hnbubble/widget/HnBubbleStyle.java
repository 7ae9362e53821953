/*
 * Stand-in for com.hihonor.uikit.hnbubble.widget.HnBubbleStyle (the uikit bubble's style values).
 */
package com.hihonor.uikit.hnbubble.widget;

public class HnBubbleStyle {
    /** Which side of the bubble its arrow is on. */
    public enum ArrowDirection {
        TOP,
        BOTTOM,
        START,
        END
    }
}
