/*
 * Shows an integer, optionally as a percentage, and animates it toward a target by reading a
 * NumberAnimator's current value on each animation frame. setNumberByDuration creates or retargets
 * the animator and posts the single NumberUpdateTask. That task displays the value and reposts
 * itself while the animator reports more to come. setNumberImmediately and detaching cancel the
 * task.
 */
package com.hihonor.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import anim.NumberAnimator;

import app.log.HwLog2;

/**
 * Text view that rolls its number to a target value over a duration.
 */
public class RollingView extends HwTextView {
    public boolean includePercentSign;

    /**
     * Last value displayed; a freshly created animator starts from it.
     */
    public int currentNumber;

    /**
     * Null until an animation is set up, and again after setNumberImmediately.
     */
    public NumberAnimator animator;

    /**
     * A single instance, so removeCallbacks with it cancels any queued frame.
     */
    public final NumberUpdateTask updateTask = new NumberUpdateTask(this);

    public RollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setNumberByDuration
     *
     * @param number   目标数值
     * @param duration 持续时间
     */
    public final void setNumberByDuration(int number, int duration) {
        // A non-positive duration skips animation and shows the number at once.
        if (duration <= 0) {
            HwLog2.warnLog("RollingView", "setNumberByDuration, duration is negative:" + duration);
            setNumberImmediately(number);
            return;
        }
        // Cancels a frame already queued so only one update chain runs after the post below.
        removeCallbacks(updateTask);
        NumberAnimator current = animator;
        boolean updated = false;
        if (current != null) {
            float target = number;
            // 从当前动画值继续滚动到新目标
            current.computeCurrentValue();
            float startValue = current.currentValue;
            if (duration <= 0) {
                current.currentValue = current.endValue;
            } else {
                // Starting from the live value avoids a jump: an animator at 40 heading to 100,
                // retargeted to 60, continues from 40 to 60 over the new duration.
                current.startValue = startValue;
                current.endValue = target;
                current.duration = duration;
                current.startTime = AnimationUtils.currentAnimationTimeMillis();
            }
            updated = true;
        }
        if (!updated) {
            NumberAnimator newAnimator = new NumberAnimator();
            float startValue = currentNumber;
            float target = number;
            if (duration <= 0) {
                newAnimator.currentValue = newAnimator.endValue;
            } else {
                newAnimator.startValue = startValue;
                newAnimator.endValue = target;
                newAnimator.duration = duration;
                newAnimator.startTime = AnimationUtils.currentAnimationTimeMillis();
            }
            animator = newAnimator;
        }
        post(updateTask);
    }

    public final void displayNumber(int number) {
        currentNumber = number;
        String result;
        if (includePercentSign) {
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMinimumFractionDigits(0);
            // The number counts percent points: 45 becomes 0.45, formatted in the default locale,
            // for example 45% in English.
            result = percentFormat.format(number / 100.0);
        } else {
            // Locale grouping applies, for example 12345 shows as 12,345 in English locales.
            result = NumberFormat.getInstance().format((long) number);
        }
        setText(result);
    }

    public final int getCurrentNumber() {
        return currentNumber;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame chain so no update runs on a detached view.
        removeCallbacks(updateTask);
    }

    public final void setIncludedPercentSign(boolean percentSign) {
        includePercentSign = percentSign;
    }

    public final void setNumberImmediately(int number) {
        // The animator is dropped so the next animation starts from the number shown.
        removeCallbacks(updateTask);
        animator = null;
        displayNumber(number);
    }

    /**
     * Advances the animation and shows the current number until it finishes.
     */
    public static final class NumberUpdateTask implements Runnable {
        /**
         * Weak reference so a queued task does not keep the view alive; a cleared reference ends
         * the chain.
         */
        public final WeakReference<RollingView> viewRef;

        public NumberUpdateTask(RollingView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void run() {
            RollingView view = viewRef.get();
            if (view == null) {
                return;
            }
            // The animator advances first; its boolean result decides whether another frame is
            // scheduled.
            boolean hasNext = view.animator == null ? false : view.animator.computeCurrentValue();
            NumberAnimator value = view.animator;
            if (value == null) {
                return;
            }
            // The cast truncates toward zero, so 59.9 shows as 59.
            view.displayNumber((int) value.currentValue);
            if (!hasNext) {
                return;
            }
            // Runs again on the next animation frame, not at once.
            view.postOnAnimation(this);
        }
    }
}
