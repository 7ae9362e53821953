/*
 * Stand-in for com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper (binds a fast scroll bar to
 * a list): dragging the bar moves the list to the matching row.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

public class HwScrollbarHelper {
    public static void bindListView(AbsListView listView, HwScrollbarView scrollbar) {
        if (listView == null || scrollbar == null) {
            return;
        }
        scrollbar.setOnFastScrollListener((position, total, ratio) -> {
            int count = listView.getCount();
            scrollbar.setTotal(count);
            if (count > 0) {
                listView.setSelection(Math.round(ratio * (count - 1)));
            }
        });
    }
}
