/*
 * Holds a ValueAnimator and the callback for pager indicator animation, plus one shared ease curve
 * built with control values 0.33, 0 and 0.67.
 */
package hideapp.util;

import android.animation.ValueAnimator;

public final class IndicatorAnimator {
    public final static CubicBezierInterpolator BEZIER_INTERPOLATOR = new CubicBezierInterpolator(0.33f, 0.0f, 0.67f);
    public ValueAnimator animator;
    public IndicatorCallback listener;

    public interface IndicatorCallback {
    }
}
