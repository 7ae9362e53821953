/*
 * ViewPager whose swipe paging stays off until setIsCanScroll(true), and whose height follows the
 * page being shown. Callers register page views in pageViews under their position. onMeasure
 * measures the view stored under currentPosition with no height limit and keeps the result as an
 * exact spec in pageHeight. updatePageHeight then writes that size into the layout params.
 */
package com.hihonor.cyvemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.LinkedHashMap;

/**
 * 可禁止滑动、高度随当前页变化的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    public boolean scrollEnabled;

    public int pageHeight;

    public LinkedHashMap<Integer, View> pageViews = new LinkedHashMap<>();

    public int currentPosition;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollEnabled = false;
    }

    /**
     * 记录当前页，并按测量得到的高度更新布局高度
     *
     * @param index 当前页位置
     */
    public final void updatePageHeight(int index) {
        currentPosition = index;
        // The height applied is the one from the latest measure pass. setLayoutParams requests a
        // new layout, in which onMeasure measures the page now under currentPosition.
        if (pageViews.size() > index) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.getSize(pageHeight));
            } else {
                layoutParams.height = MeasureSpec.getSize(pageHeight);
            }
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // When scrolling is disabled, super is never called, so the pager neither pages nor
        // consumes the gesture.
        return scrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the child pages, so their own taps and scrolls still
        // work.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    public void setIsCanScroll(boolean isScroll) {
        scrollEnabled = isScroll;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (currentPosition < pageViews.size()) {
            // The view is looked up by key, not by order. A missing key gives height 0, while a
            // 480 px page gives an EXACTLY spec of 480.
            View view = pageViews.get(currentPosition);
            if (view != null) {
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
        }
        pageHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, pageHeight);

        super.onMeasure(widthMeasureSpec, pageHeight);
    }
}
