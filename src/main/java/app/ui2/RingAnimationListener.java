/*
 * Drives a SingleRingView from a ValueAnimator. On each frame it stores the animated Float as the
 * ring's sweep angle, refreshes the percent text when an inner text view exists, and redraws. The
 * suffix and showText values are fixed at construction and passed to setPercentText on every
 * frame.
 */
package app.ui2;

import android.animation.ValueAnimator;

import app.helper.LogUtil;

import com.hihonor.systemmanager.view.SingleRingView;

public final class RingAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SingleRingView ringView;
    public final boolean showText;
    public final String suffix;

    public RingAnimationListener(SingleRingView ringView, String suffix, boolean showText) {
        this.ringView = ringView;
        this.suffix = suffix;
        this.showText = showText;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        SingleRingView singleRingView = this.ringView;
        String suffix = this.suffix;
        boolean showText = this.showText;
        Object animatedValue = valueAnimator.getAnimatedValue();
        // A null animated value skips the whole frame, including invalidate; any other value must
        // be a Float for the cast below.
        if (animatedValue != null) {
            singleRingView.sweepAngle = ((Float) animatedValue).floatValue();
            if (singleRingView.innerTextView != null) {
                // 将扫过的角度换算为百分比
                singleRingView.setPercentText(LogUtil.appendAndGet(new StringBuilder(), (int) ((singleRingView.sweepAngle * 100.0f) / 360.0f), suffix), suffix, showText);
            }
            singleRingView.invalidate();
        }
    }
}
