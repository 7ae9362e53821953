/*
 * Forwards each frame of the holder's ValueAnimator to the pager indicator. The animated float
 * becomes the PagerIndicatorView's animationProgress, and the view is then invalidated so it
 * redraws with the new value.
 */
package hideapp.util;

import android.animation.ValueAnimator;

import com.hihonor.hideapp.ui.pager.PagerIndicatorView;

import pager.PagerIndicatorHolder;

public final class IndicatorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final IndicatorAnimator holder;

    public IndicatorAnimatorListener(IndicatorAnimator holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // With no callback set, frames are skipped silently.
        if (this.holder.listener != null) {
            Object animatedValue = valueAnimator.getAnimatedValue();
            // Non-Float animated values, such as those from an int animator, are ignored.
            if (animatedValue instanceof Float) {
                IndicatorAnimator.IndicatorCallback callback = this.holder.listener;
                float progress = (Float) animatedValue;
                // The callback is cast to PagerIndicatorHolder, so any other IndicatorCallback
                // implementation set as the listener would throw ClassCastException here.
                PagerIndicatorView indicatorView = ((PagerIndicatorHolder) callback).indicatorView;
                indicatorView.animationProgress = progress;
                indicatorView.invalidate();
            }
        }
    }
}
