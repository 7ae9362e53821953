/*
 * Stand-in for com.hihonor.uikit.hwscrollview.widget.springchain.HwSpringChainManager (the uikit's
 * spring-chain scroll effect). Without the effect its touch handler leaves touches to the view.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import android.view.MotionEvent;
import android.view.View;

public class HwSpringChainManager {
    public static boolean a(HwSpringChainManager manager, View view, MotionEvent event) {
        return false;
    }
}
