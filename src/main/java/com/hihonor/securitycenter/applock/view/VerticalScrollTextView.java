/*
 * Title text view that scrolls its own text vertically once there are more lines than maxLines,
 * and hands a drag to its parent when the text reaches an end. Layout passes shrink the text while
 * the view is taller than the title maximum, and reset the scroll unless the overflowing line
 * count is unchanged. It always reports itself as focused.
 */
package com.hihonor.securitycenter.applock.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.accessibility.AccessibilityHelper;

import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.ui.LayoutAdjustListener;

public class VerticalScrollTextView extends HwTextView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Line count at the previous layout pass, compared to decide whether to keep the scroll
     * position.
     */
    public int lastLineCount = 0;
    /**
     * Raw Y of the previous touch, used to get the direction of each move.
     */
    public float lastTouchY = 0.0f;

    public VerticalScrollTextView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public VerticalScrollTextView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public final void initView() {
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjustListener(1, this));
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The scrolling movement method and scroll bar are set only while no screen reader is on.
        if (!AccessibilityHelper.getInstance(getContext()).isScreenReaderEnabled()) {
            setMovementMethod(ScrollingMovementMethod.getInstance());
            setVerticalScrollBarEnabled(true);
            setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }

    @Override
    public final void onGlobalLayout() {
        // Each pass taller than applock_title_max_height takes 3 px off the text size; the resize
        // changes the layout, so this repeats until the view fits.
        if (getHeight() > getResources().getDimensionPixelSize(R.dimen.applock_title_max_height)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 3.0f);
        }
        int previousLineCount = this.lastLineCount;
        this.lastLineCount = getLineCount();
        int lineCount = this.lastLineCount;
        // While the text overflows and its line count has not changed, the user's scroll position
        // is kept; otherwise it returns to the top.
        if (lineCount > getMaxLines() && lineCount == previousLineCount) {
            return;
        }
        scrollTo(0, 0);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // When all lines fit, touches get default handling and the parent keeps its intercepts.
        if (getLineCount() <= getMaxLines()) {
            return super.onTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; other actions, such as up and cancel, let
        // the parent intercept again.
        if (action == 0) {
            this.lastTouchY = motionEvent.getRawY();
        } else if (action != 2) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            int lineHeight = getLineHeight();
            // Scrollable distance in pixels; for example, 5 lines of 40 px with maxLines 3 give
            // 80.
            int scrollRange = (getLineCount() * lineHeight) - (getMaxLines() * lineHeight);
            float deltaY = this.lastTouchY - motionEvent.getRawY();
            // Let the parent take over the gesture once the text is scrolled to its end
            if (deltaY > 0.0f) {
                // Within 5 px of scrollRange counts as the end of the text.
                if (Math.abs(scrollRange - getScrollY()) < 5) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            if (deltaY < 0.0f) {
                if (getScrollY() == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            // Updated on every move, so deltaY is measured per move and not from the down event.
            this.lastTouchY = motionEvent.getRawY();
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean isFocused() {
        // Always reports focus, whatever the real focus state.
        return true;
    }
}
