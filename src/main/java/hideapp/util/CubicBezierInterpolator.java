package hideapp.util;

import android.view.animation.BaseInterpolator;

public final class CubicBezierInterpolator extends BaseInterpolator {
    public float p1;
    public float p2;
    public float p3;
    public float p4;

    /**
     * The control points are (p1, p2) and (p3, 1). The curve runs from (0,0) to (1,1).
     */
    public CubicBezierInterpolator(float p1, float p2, float p3) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = 1.0f;
    }

    @Override
    public final float getInterpolation(float input) {
        long low = 0;
        long high = 4000;
        // Binary search over 4000 steps for the curve parameter whose x matches the input
        while (low <= high) {
            long mid = (low + high) >>> 1;
            float t = ((float) mid) * 0.00025f;
            float oneMinusT = 1.0f - t;
            if (((((oneMinusT * 3.0f) * t) * t) * this.p3) + ((((oneMinusT * 3.0f) * oneMinusT) * t) * this.p1) + (t * t * t) < input) {
                low = mid + 1;
            } else if (!(((((1.0f - t) * 3.0f) * t) * t) * this.p3 + ((((oneMinusT * 3.0f) * oneMinusT) * t) * this.p1) + (t * t * t) > input)) {
                low = mid;
                break;
            } else {
                high = mid - 1;
            }
        }
        // low is the first step whose x reaches the input, and t = low / 4000. With 0.33, 0, 0.67, an
        // input of 0.5 gives t = 0.5 and an output of 0.5.
        float t = ((float) low) * 0.00025f;
        float oneMinusT = 1.0f - t;
        return (t * t * t) + (((((3.0f * oneMinusT) * t) * t) * this.p4) + ((((oneMinusT * 3.0f) * oneMinusT) * t) * this.p2));
    }
}
