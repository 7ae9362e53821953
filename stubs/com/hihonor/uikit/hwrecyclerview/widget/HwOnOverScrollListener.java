/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.HwOnOverScrollListener (told when a list is
 * dragged past its edge and let go).
 */
package com.hihonor.uikit.hwrecyclerview.widget;

public interface HwOnOverScrollListener {
    default void onOverScrollStart() {
    }

    default void onOverScrollEnd() {
    }
}
