/*
 * Removes every child view from a WaterRippleBackground when the animation ends; since the
 * platform also calls onAnimationEnd after a cancel, cancelled runs leave no ripple views behind
 * either.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.power.ui.WaterRippleBackground;

public final class WaterRippleClearListener extends AnimatorListenerAdapter {
    public final WaterRippleBackground background;

    public WaterRippleClearListener(WaterRippleBackground waterRippleBackground) {
        this.background = waterRippleBackground;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.background.removeAllViews();
    }
}
