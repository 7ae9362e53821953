/*
 * Stand-in for physics.FrictionModel (a fling slowed by friction): the velocity decays exponentially,
 * v(t) = v0 * e^(-f t), so the position approaches v0 / f.
 */
package physics;

public class FrictionModel extends AnimationModel {
    private static final float FRICTION = 4.2f;
    /** Velocity threshold per unit of value threshold, as for Android's fling animation. */
    private static final float VELOCITY_PER_VALUE_THRESHOLD = 62.5f;

    private final float mInitVelocity;
    private float mVelocityThreshold = VELOCITY_PER_VALUE_THRESHOLD;

    public FrictionModel(float initVelocity) {
        mInitVelocity = initVelocity;
        startPosition = 0f;
        endPosition = initVelocity / FRICTION;
    }

    public void setValueThreshold(float valueThreshold) {
        mVelocityThreshold = Math.abs(valueThreshold) * VELOCITY_PER_VALUE_THRESHOLD;
    }

    @Override
    public float getPosition(float time) {
        return (float) (mInitVelocity / FRICTION * (1 - Math.exp(-FRICTION * time)));
    }

    @Override
    public float getVelocity(float time) {
        return (float) (mInitVelocity * Math.exp(-FRICTION * time));
    }

    @Override
    public float getAcceleration(float time) {
        return -FRICTION * getVelocity(time);
    }

    @Override
    public boolean isAtEquilibrium(float time) {
        return Math.abs(getVelocity(time)) < mVelocityThreshold;
    }

    @Override
    public float getEstimatedDuration() {
        float v0 = Math.abs(mInitVelocity);
        if (v0 <= mVelocityThreshold || mVelocityThreshold <= 0) {
            return 0f;
        }
        return (float) (Math.log(v0 / mVelocityThreshold) / FRICTION * 1000.0);
    }
}
