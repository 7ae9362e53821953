/*
 * Logs debug messages when a scale animation starts and ends, after the adapter's default handling
 * runs. animateScale attaches a new instance to each animator it starts.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log2.Logger2;

public final class ScaleAnimatorListener extends AnimatorListenerAdapter {
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        Logger2.logDebug("SpringAnimationHelper ", " clickForScaleAnim onAnimationEnd");
    }

    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        Logger2.logDebug("SpringAnimationHelper ", " clickForScaleAnim onAnimationStart");
    }
}
