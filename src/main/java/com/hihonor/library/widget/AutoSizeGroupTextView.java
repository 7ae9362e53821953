/*
 * Decides whether the children at index 0 and 2 sit side by side or stack, by measuring their text
 * with each child's own Paint, and then lets LinearLayout do the real measuring. If the wider
 * padded text needs more than half of the usable width, the group turns vertical. If it is wider
 * than the whole usable width, only that wider child's Paint text size is stepped down by 3 px
 * until it fits. Orientation is reset on each measure pass that reaches the check, so it follows
 * text changes.
 */
package com.hihonor.library.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Lays out its first and third text children side by side, or stacks them and
 * shrinks the wider text when they do not fit.
 */
public class AutoSizeGroupTextView extends LinearLayout {
    public float minTextSize;
    public int mediumPadding;

    public AutoSizeGroupTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 9 sp converted to pixels and rounded half up; with scaledDensity 3 this is 27.5,
        // truncated to 27.
        minTextSize = (int) (9 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        // Resolved by name at run time from the androidhnext package; its pixel size is the gap
        // kept between the two texts in the side-by-side case.
        int paddingId = getResources().getIdentifier("padding_m", "dimen", "androidhnext");
        mediumPadding = getResources().getDimensionPixelSize(paddingId);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With fewer than three children, or a non-HwTextView at index 0 or 2, the current
        // orientation is kept and the group measures normally; the child at index 1 is never
        // inspected.
        if (getChildCount() < 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View firstChildView = getChildAt(0);
        HwTextView firstHwTextView = firstChildView instanceof HwTextView ? (HwTextView) firstChildView : null;
        View secondChildView = getChildAt(2);
        HwTextView secondHwTextView = secondChildView instanceof HwTextView ? (HwTextView) secondChildView : null;
        if (firstHwTextView == null || secondHwTextView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd();
        int halfViewWidth = (viewWidth - mediumPadding) / 2;
        Paint firstPaint = firstHwTextView.getPaint();
        int firstTextWidth = (int) firstPaint.measureText(firstHwTextView.getText().toString());
        int firstTextWidthSum = firstTextWidth
                + firstHwTextView.getPaddingStart()
                + firstHwTextView.getPaddingEnd();
        Paint secondPaint = secondHwTextView.getPaint();
        int secondTextWidth = (int) secondPaint.measureText(secondHwTextView.getText().toString());
        int secondTextWidthSum = secondTextWidth
                + secondHwTextView.getPaddingStart()
                + secondHwTextView.getPaddingEnd();
        // Example: usable width 1000 and mediumPadding 40 give a half of 480; widths 600 and 300
        // stack vertically without shrinking, while 1200 and 300 stack and also shrink the first
        // text.
        int widestTextWidth = secondTextWidthSum > firstTextWidthSum ? secondTextWidthSum : firstTextWidthSum;
        if (widestTextWidth > halfViewWidth) {
            setOrientation(LinearLayout.VERTICAL);
            if (widestTextWidth > viewWidth) {
                if (firstTextWidthSum == widestTextWidth) {
                    float textSize = firstHwTextView.getTextSize();
                    // The size check runs before each 3 px step, so the loop ends when the padded
                    // text fits or after the step taken from a size still at or above minTextSize;
                    // only the Paint changes, not the view's text size attribute.
                    while (textSize >= minTextSize) {
                        textSize -= 3;
                        firstPaint.setTextSize(textSize);
                        int textWidth = (int) firstPaint.measureText(firstHwTextView.getText().toString());
                        int textWidthSum = textWidth
                                + firstHwTextView.getPaddingStart()
                                + firstHwTextView.getPaddingEnd();
                        if (textWidthSum <= viewWidth) {
                            break;
                        }
                    }
                } else {
                    float textSize = secondHwTextView.getTextSize();
                    while (textSize >= minTextSize) {
                        textSize -= 3;
                        secondPaint.setTextSize(textSize);
                        int textWidth = (int) secondPaint.measureText(secondHwTextView.getText().toString());
                        int textWidthSum = textWidth
                                + secondHwTextView.getPaddingStart()
                                + secondHwTextView.getPaddingEnd();
                        if (textWidthSum <= viewWidth) {
                            break;
                        }
                    }
                }
            }
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
        }
        // Runs after the orientation and Paint changes so LinearLayout measures the children with
        // them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
