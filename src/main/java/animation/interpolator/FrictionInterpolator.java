/*
 * Wraps a friction model started with an initial velocity and exposes full kinematic samples of
 * it, alongside the interpolation inherited from the base.
 */
package animation.interpolator;

import physics.AnimationFrame;
import physics.FrictionModel;
import physics.SpringPresets;

public final class FrictionInterpolator extends BaseInterpolator2<FrictionInterpolator> {
    public FrictionInterpolator(float initVelocity) {
        // The friction model's threshold is 0.75 of the one the base chose for POSITION.
        super(SpringPresets.POSITION, new FrictionModel(initVelocity));
        ((FrictionModel) this.model).setValueThreshold(this.valueThreshold * 0.75f);
    }

    /**
     * Normalises by the end position alone, keeping its sign, instead of by the absolute
     * start-to-end span.
     */
    @Override
    public final float getDistance() {
        return this.model.getEndPosition();
    }

    public final AnimationFrame sampleAt(float fraction) {
        // The fraction of the estimated duration, scaled by 1/1000: 0.5 with duration 400
        // samples at 0.2.
        float duration = (fraction * getDuration()) / 1000.0f;
        float position = this.model.getPosition(duration);
        float velocity = this.model.getVelocity(duration);
        float acceleration = this.model.getAcceleration(duration);
        return new AnimationFrame(duration, position, velocity, acceleration);
    }
}
