/*
 * Stand-in for com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper (binds scrolling content to
 * a blur pattern frame): the content is padded clear of the frame's bars; fast-scroll handlers move a
 * list or scroll view to the reached position.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

public class HnPatternHelper {
    public static void bindListView(AbsListView listView, HnBlurBasePattern pattern) {
        bindNormalView(listView, pattern);
    }

    public static void bindScrollView(ScrollView scrollView, HnBlurBasePattern pattern) {
        bindNormalView(scrollView, pattern);
    }

    public static void bindScrollView(ScrollView scrollView, HnBlurBasePattern pattern, HwScrollbarView scrollbar) {
        bindNormalView(scrollView, pattern);
        if (scrollView != null && scrollbar != null) {
            scrollbar.setOnFastScrollListener((position, total, ratio) -> i(scrollView, position, total, ratio));
        }
    }

    public static void bindRecyclerView(RecyclerView recyclerView, HnBlurBasePattern pattern) {
        bindNormalView(recyclerView, pattern);
    }

    public static void bindNormalView(View view, HnBlurBasePattern pattern) {
        if (pattern != null && view != null) {
            pattern.setPaddingForView(view);
        }
    }

    /** Scrolls a scroll view to the fast-scroll ratio. */
    public static void i(ScrollView scrollView, int position, int total, float ratio) {
        View child = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
        int range = child == null ? 0 : Math.max(0, child.getHeight() - scrollView.getHeight());
        scrollView.scrollTo(0, Math.round(range * ratio));
    }

    /** Moves a list to the fast-scroll position. */
    public static void g(AbsListView listView, int position, int total, float ratio) {
        listView.setSelection(position);
    }

    /** Sets a view's top padding (the pattern's top container height). */
    public static void h(int topPadding, View view) {
        view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), view.getPaddingBottom());
    }
}
