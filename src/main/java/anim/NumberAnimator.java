package anim;

import android.view.animation.AnimationUtils;

/**
 * Moves a number from startValue to endValue over duration milliseconds from startTime, in step
 * with the animation clock; RollingView reads currentValue on each frame.
 */
public final class NumberAnimator {
    public float startValue;
    public float endValue;
    public float currentValue;
    public int duration;
    public long startTime;

    /**
     * Brings currentValue to the present moment.
     *
     * @return true while the animation has frames left, false once it has reached endValue
     */
    public boolean computeCurrentValue() {
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        if (duration <= 0 || elapsed >= duration) {
            currentValue = endValue;
            return false;
        }
        float fraction = Math.max(0L, elapsed) / (float) duration;
        currentValue = startValue + (endValue - startValue) * fraction;
        return true;
    }
}
