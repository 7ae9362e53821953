/*
 * Stand-in for com.hihonor.uikit.hwrecyclerview.widget.AlphaIndexerOverlayAdapter (the uikit's
 * adapter of the letter overlay of an indexed list). Its item-click handler leaves clicks to the list
 * (not consumed).
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

public class AlphaIndexerOverlayAdapter {
    public static boolean f(AlphaIndexerOverlayAdapter adapter, View view, int position, long id) {
        return false;
    }
}
