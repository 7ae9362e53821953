/*
 * Stand-in for physics.SpringModel (a damped spring of unit mass): stiffness k and damping c give
 * x'' = -k x - c x' for the displacement x from the end position; the closed-form solution covers the
 * under-, critically and over-damped cases.
 */
package physics;

public class SpringModel extends AnimationModel {
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;
    private static final float VELOCITY_PER_VALUE_THRESHOLD = 62.5f;
    private static final float MAX_DURATION_MS = 10000f;

    private final float mStiffness;
    private final float mDamping;
    private float mValueThreshold;
    private float mDisplacement;
    private float mInitVelocity;

    public SpringModel(float stiffness, float damping, float valueThreshold) {
        mStiffness = stiffness;
        mDamping = damping;
        mValueThreshold = Math.abs(valueThreshold) > 0 ? Math.abs(valueThreshold) : DEFAULT_VALUE_THRESHOLD;
    }

    public void setSpringValueThreshold(float threshold) {
        mValueThreshold = Math.abs(threshold) > 0 ? Math.abs(threshold) : DEFAULT_VALUE_THRESHOLD;
    }

    /** Puts the spring at rest at a position. */
    public void snap(float position) {
        startPosition = position;
        endPosition = position;
        mDisplacement = 0f;
        mInitVelocity = 0f;
    }

    /** Starts moving from the current start position towards an end position with a velocity. */
    public void setEndPosition(float end, float velocity, long time) {
        endPosition = end;
        mDisplacement = startPosition - end;
        mInitVelocity = velocity;
    }

    private double omega() {
        return Math.sqrt(mStiffness);
    }

    private double zeta() {
        return mDamping / (2 * omega());
    }

    /** Displacement x(t) and velocity x'(t). */
    private double[] state(double t) {
        double w0 = omega();
        double z = zeta();
        double x0 = mDisplacement;
        double v0 = mInitVelocity;
        if (z < 1) {
            double wd = w0 * Math.sqrt(1 - z * z);
            double a = x0;
            double b = (v0 + z * w0 * x0) / wd;
            double e = Math.exp(-z * w0 * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            double x = e * (a * cos + b * sin);
            double v = e * ((b * wd - z * w0 * a) * cos - (a * wd + z * w0 * b) * sin);
            return new double[] {x, v};
        }
        if (z == 1) {
            double a = x0;
            double b = v0 + w0 * x0;
            double e = Math.exp(-w0 * t);
            return new double[] {(a + b * t) * e, (b - w0 * (a + b * t)) * e};
        }
        double root = w0 * Math.sqrt(z * z - 1);
        double r1 = -z * w0 + root;
        double r2 = -z * w0 - root;
        double c1 = (v0 - r2 * x0) / (r1 - r2);
        double c2 = x0 - c1;
        return new double[] {c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t),
            c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t)};
    }

    @Override
    public float getPosition(float time) {
        return (float) (endPosition + state(time)[0]);
    }

    @Override
    public float getVelocity(float time) {
        return (float) state(time)[1];
    }

    @Override
    public float getAcceleration(float time) {
        double[] s = state(time);
        return (float) (-mStiffness * s[0] - mDamping * s[1]);
    }

    @Override
    public boolean isAtEquilibrium(float time) {
        double[] s = state(time);
        return Math.abs(s[0]) < mValueThreshold && Math.abs(s[1]) < mValueThreshold * VELOCITY_PER_VALUE_THRESHOLD;
    }

    @Override
    public float getEstimatedDuration() {
        double w0 = omega();
        double z = zeta();
        double amplitude = Math.abs(mDisplacement) + Math.abs(mInitVelocity) / w0;
        if (amplitude <= mValueThreshold) {
            return 0f;
        }
        double decay = z < 1 ? z * w0 : z * w0 - w0 * Math.sqrt(z * z - 1);
        if (decay <= 0) {
            return MAX_DURATION_MS;
        }
        double seconds = Math.log(amplitude / mValueThreshold) / decay;
        return (float) Math.min(MAX_DURATION_MS, seconds * 1000.0);
    }

    /** The displacement at the first turning point (the overshoot); 0 when the spring does not swing. */
    public float getFirstExtremumX() {
        double w0 = omega();
        double z = zeta();
        if (z >= 1) {
            return 0f;
        }
        double wd = w0 * Math.sqrt(1 - z * z);
        double a = mDisplacement;
        double b = (mInitVelocity + z * w0 * a) / wd;
        double t = Math.atan2(b * wd - z * w0 * a, a * wd + z * w0 * b) / wd;
        if (t <= 0) {
            t += Math.PI / wd;
        }
        return (float) state(t)[0];
    }
}
