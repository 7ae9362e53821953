/*
 * Drives a spring model from 0 to an end position and turns its motion into an interpolation
 * curve. Each constructor snaps the spring to 0, sets its end position and initial velocity, and
 * then replaces the base's model. Stiffness and damping default to 800 and 15 without a preset and
 * to 228 and 30 with one. getInterpolation samples the spring at the input's share of the
 * estimated duration and divides by the travel distance.
 */
package animation.interpolator;

import android.util.Log;

import physics.AnimationModel;
import physics.ModelTag;
import physics.SpringModel;
import physics.SpringPresets;

public final class SpringInterpolator extends BaseInterpolator2<SpringInterpolator> {
    public static final String TAG = SpringInterpolator.class.getSimpleName();

    public SpringInterpolator() {
        super(new ModelTag());
        // The model threshold is 0.75 of TINY_THRESHOLD, that is 0.00075.
        SpringModel springModel = new SpringModel(800.0f, 15.0f, this.valueThreshold * 0.75f);
        springModel.setSpringValueThreshold(Math.abs(1.0f) * SpringModel.DEFAULT_VALUE_THRESHOLD);
        springModel.snap(0.0f);
        springModel.setEndPosition(1.0f, 0.0f, -1L);
        this.model = springModel;
    }

    public SpringInterpolator(float stiffness, float damping) {
        super(new ModelTag());
        SpringModel springModel = new SpringModel(stiffness, damping, this.valueThreshold * 0.75f);
        springModel.setSpringValueThreshold(Math.abs(1.0f) * SpringModel.DEFAULT_VALUE_THRESHOLD);
        springModel.snap(0.0f);
        springModel.setEndPosition(1.0f, 0.0f, -1L);
        this.model = springModel;
    }

    /**
     * The threshold comes from the last argument, not from valueThreshold, and no separate spring
     * value threshold is set.
     */
    public SpringInterpolator(float stiffness, float damping, float endPosition, float velocity, float threshold) {
        super(new ModelTag());
        SpringModel springModel = new SpringModel(stiffness, damping, threshold * 0.75f);
        springModel.snap(0.0f);
        springModel.setEndPosition(endPosition, velocity, -1L);
        this.model = springModel;
    }

    public SpringInterpolator(SpringPresets.Preset preset, float endPosition, float velocity) {
        // No friction model is given, so the preset only selects valueThreshold.
        super(preset, null);
        SpringModel springModel = new SpringModel(228.0f, 30.0f, this.valueThreshold * 0.75f);
        springModel.snap(0.0f);
        springModel.setEndPosition(endPosition, velocity, -1L);
        this.model = springModel;
    }

    public SpringInterpolator(SpringPresets.Preset preset, float stiffness, float damping, float endPosition) {
        super(preset, null);
        SpringModel springModel = new SpringModel(stiffness, damping, this.valueThreshold * 0.75f);
        springModel.snap(0.0f);
        springModel.setEndPosition(endPosition, 0.0f, -1L);
        this.model = springModel;
    }

    @Override
    public final float getInterpolation(float input) {
        super.getInterpolation(input);
        // An input of exactly 1 returns 1 without sampling, so the curve ends exactly on the
        // target.
        if (Float.compare(input, 1.0f) != 0) {
            float duration = (input * getDuration()) / 1000.0f;
            float position = this.model.getPosition(duration);
            if (this.model.isAtEquilibrium(duration)) {
                Log.i(TAG, "done at" + duration);
            }
            // Travel from start to end; with the default constructors this is 1 - 0 = 1, so the
            // result is the raw position.
            float endPosition = this.model.getEndPosition() - this.model.getStartPosition();
            AnimationModel animationModel = this.model;
            // Overshoot is the absolute first extremum for a spring and 0 for any other model.
            // Example with near-zero travel and overshoot 0.2: span is 0.2, and position -0.1
            // gives (-0.1 + 0.2) / 0.2 = 0.5.
            float overshoot = animationModel instanceof SpringModel ? 0.0f + Math.abs(((SpringModel) animationModel).getFirstExtremumX()) : 0.0f;
            float span = endPosition + overshoot;
            // With no travel distance, normalise by the overshoot span instead
            return Math.abs(endPosition) < 1.0E-5f ? (position + span) / span : position / endPosition;
        }
        return 1.0f;
    }
}
