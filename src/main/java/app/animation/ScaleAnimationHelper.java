/*
 * Runs a one-shot uniform scale animation on a view, driven by a spring interpolator. animateScale
 * logs the request and skips equal scales. It then derives a duration from the spring, caps it,
 * and starts an ObjectAnimator on the SCALE property, which writes scaleX and scaleY together. The
 * static stiffness and damping values are read on each call, so changing them affects every later
 * animation.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import animation.interpolator.BaseInterpolator2;
import animation.interpolator.SpringInterpolator;
import app.log2.Logger2;
import hideapp.util.CubicBezierInterpolator;

public final class ScaleAnimationHelper {
    public static final CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.31f, 0.98f, 0.33f);

    /**
     * get reports only scaleX, because set always writes the same value to both axes. A null view
     * reads as 0, and writes to a null view are dropped.
     */
    public static final Property<View, Float> SCALE = new Property<View, Float>(Float.class, "scale") {
        @Override
        public final Float get(View view) {
            if (view == null) {
                return 0.0f;
            }
            return view.getScaleX();
        }

        @Override
        public final void set(View view, Float value) {
            if (view != null) {
                view.setScaleX(value.floatValue());
                view.setScaleY(value.floatValue());
            }
        }
    };
    public static float stiffness = 410.0f;
    public static float damping = 38.0f;

    public static ObjectAnimator animateScale(View view, float fromScale, float toScale) {
        StringBuilder sb = new StringBuilder("clickForScaleAnim: fromScale = ");
        sb.append(fromScale);
        sb.append(" toScale = ");
        sb.append(toScale);
        Logger2.logInfo("SpringAnimationHelper ", sb.toString());
        // Returns null instead of an animator when there is nothing to animate, so callers must
        // check the result.
        if (Float.compare(fromScale, toScale) == 0) {
            Logger2.logInfo("SpringAnimationHelper ", " do not need to execute scale animation, fromScale is same as toScale:" + fromScale);
            return null;
        }
        BaseInterpolator2<SpringInterpolator> springInterpolator =
                new SpringInterpolator(stiffness, damping, Math.abs(fromScale - toScale), 1.0f, 0.01f);
        float duration = springInterpolator.getDuration();
        // the spring duration is capped at 250 ms
        Integer maxDuration = Integer.valueOf(250);
        // For example, a spring duration of 180.7 becomes 180 by truncation, while 300 becomes
        // 250.
        long animDuration = Float.compare(duration, (float) maxDuration.intValue()) >= 0 ? 250 : (long) duration;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, SCALE, new float[]{fromScale, toScale});
        animator.setInterpolator(springInterpolator);
        animator.setDuration(animDuration);
        animator.addListener(new ScaleAnimatorListener());
        animator.start();
        return animator;
    }
}
