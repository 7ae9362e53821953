package animation.interpolator;

import android.util.Log;

import physics.AnimationModel;
import physics.ModelTag;
import physics.SpringModel;
import physics.SpringPresets;

public final class SpringInterpolator extends BaseInterpolator2<SpringInterpolator> {
    public static final String TAG = SpringInterpolator.class.getSimpleName();

    /**
     * Spring from 0 to 1 with threshold 0.75 × TINY_THRESHOLD = 0.00075.
     */
    public SpringInterpolator() {
        super(new ModelTag());
        SpringModel springModel = new SpringModel(800.0f, 15.0f, this.valueThreshold * 0.75f);
        springModel.setSpringValueThreshold(Math.abs(1.0f) * SpringModel.DEFAULT_VALUE_THRESHOLD);
        // The start is snapped to 0 before the end is set.
        springModel.snap(0.0f);
        springModel.setEndPosition(1.0f, 0.0f, -1L);
        this.model = springModel;
    }

    public SpringInterpolator(float f, float f2) {
        super(new ModelTag());
        SpringModel springModel = new SpringModel(f, f2, this.valueThreshold * 0.75f);
        springModel.setSpringValueThreshold(Math.abs(1.0f) * SpringModel.DEFAULT_VALUE_THRESHOLD);
        springModel.snap(0.0f);
        springModel.setEndPosition(1.0f, 0.0f, -1L);
        this.model = springModel;
    }

    /**
     * The threshold comes from f5, not from valueThreshold, and no separate spring value threshold
     * is set.
     */
    public SpringInterpolator(float f, float f2, float f3, float f4, float f5) {
        super(new ModelTag());
        SpringModel springModel = new SpringModel(f, f2, f5 * 0.75f);
        springModel.snap(0.0f);
        springModel.setEndPosition(f3, f4, -1L);
        this.model = springModel;
    }

    public SpringInterpolator(SpringPresets.Preset preset, float f, float f2) {
        // Passes no model, so the base stores null until the spring is assigned below.
        super(preset, null);
        SpringModel springModel = new SpringModel(228.0f, 30.0f, this.valueThreshold * 0.75f);
        springModel.snap(0.0f);
        springModel.setEndPosition(f, f2, -1L);
        this.model = springModel;
    }

    public SpringInterpolator(SpringPresets.Preset preset, float f, float f2, float f3) {
        super(preset, null);
        SpringModel springModel = new SpringModel(f, f2, this.valueThreshold * 0.75f);
        springModel.snap(0.0f);
        springModel.setEndPosition(f3, 0.0f, -1L);
        this.model = springModel;
    }

    @Override // animation.interpolator.BaseInterpolator2, android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        super.getInterpolation(f);
        // Exactly 1 returns 1, so the animation ends on its target even if the spring has not
        // settled.
        if (Float.compare(f, 1.0f) != 0) {
            float duration = (f * getDuration()) / 1000.0f;
            float position = this.model.getPosition(duration);
            // Only logs when the spring has settled; the returned value is unaffected.
            if (this.model.isAtEquilibrium(duration)) {
                String str = TAG;
                Log.i(str, "done at" + duration);
            }
            // Signed travel from start to end, e.g. 0 to 1 gives 1.
            float endPosition = this.model.getEndPosition() - this.model.getStartPosition();
            AnimationModel animationModel = this.model;
            // For springs this adds the first overshoot's magnitude; other models add 0.
            float f2 = animationModel instanceof SpringModel ? 0.0f + Math.abs(((SpringModel) animationModel).getFirstExtremumX()) : 0.0f;
            float f3 = endPosition + f2;
            // With no travel distance, normalise by the overshoot span instead
            return Math.abs(endPosition) < 1.0E-5f ? (position + f3) / f3 : position / endPosition;
        }
        return 1.0f;
    }
}
