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
    public final float getInterpolation(float f) {
        long j = 0;
        long j2 = 4000;
        // Binary search over 4000 steps for the curve parameter whose x matches the input
        while (j <= j2) {
            long j3 = (j + j2) >>> 1;
            float f2 = ((float) j3) * 0.00025f;
            float f3 = 1.0f - f2;
            if (((((f3 * 3.0f) * f2) * f2) * this.p3) + ((((f3 * 3.0f) * f3) * f2) * this.p1) + (f2 * f2 * f2) < f) {
                j = j3 + 1;
            } else if (!(((((1.0f - f2) * 3.0f) * f2) * f2) * this.p3 + ((((f3 * 3.0f) * f3) * f2) * this.p1) + (f2 * f2 * f2) > f)) {
                j = j3;
                break;
            } else {
                j2 = j3 - 1;
            }
        }
        // j is the first step whose x reaches the input, and t = j / 4000. With 0.33, 0, 0.67, an
        // input of 0.5 gives t = 0.5 and an output of 0.5.
        float f4 = ((float) j) * 0.00025f;
        float f5 = 1.0f - f4;
        return (f4 * f4 * f4) + (((((3.0f * f5) * f4) * f4) * this.p4) + ((((f5 * 3.0f) * f5) * f4) * this.p2));
    }
}
