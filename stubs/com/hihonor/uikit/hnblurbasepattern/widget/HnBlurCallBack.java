/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack (told when the blur behind
 * the top or bottom bar turns on or off).
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public interface HnBlurCallBack {
    default void topBlurEnabled() {
    }

    default void topBlurDisabled() {
    }

    default void bottomBlurEnabled() {
    }

    default void bottomBlurDisabled() {
    }
}
