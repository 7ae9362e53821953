/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.BottomInsetsHeightCallback (told the height
 * taken at the bottom of the window by the keyboard, the navigation bar, and both).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface BottomInsetsHeightCallback {
    default void onKeyboardHeightReceived(int keyboardHeight) {
    }

    default void onNavigationHeightReceived(int navigationHeight) {
    }

    default void onTotalBottomHeightReceived(int totalHeight) {
    }
}
