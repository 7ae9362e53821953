/*
 * Maps an animation fraction onto a physics model's position, normalised by the distance
 * travelled, for use as an Android Interpolator. The constructor taking a preset picks
 * valueThreshold from that preset and stores the given friction model. The one taking a ModelTag
 * leaves the model null and uses the tiny threshold, so a subclass must assign model before
 * getInterpolation, getDistance or getDuration is called.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

import java.math.BigDecimal;

import physics.AnimationModel;
import physics.FrictionModel;
import physics.ModelTag;
import physics.SpringPresets;

public abstract class BaseInterpolator2<T extends BaseInterpolator2<T>> implements Interpolator {
    /**
     * As floats these are 0.1, 1/256, 0.002 and 0.001.
     */
    public static final float LARGE_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("10")).floatValue();
    public static final float MEDIUM_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("256")).floatValue();
    public static final float SMALL_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("500")).floatValue();
    public static final float TINY_THRESHOLD = new BigDecimal(1.0).divide(new BigDecimal("1000")).floatValue();
    public AnimationModel model;
    public float valueThreshold;

    public BaseInterpolator2(SpringPresets.Preset preset, FrictionModel frictionModel) {
        this.model = frictionModel;
        // Smallest visible change for the animated property
        float threshold = 1.0f;
        // Rotation presets take 0.1, ALPHA takes 1/256, and SCALE_X and SCALE_Y take 0.002; any
        // other preset keeps 1.
        if (preset != SpringPresets.ROTATION && preset != SpringPresets.ROTATION_X && preset != SpringPresets.ROTATION_Y) {
            if (preset == SpringPresets.ALPHA) {
                threshold = MEDIUM_THRESHOLD;
            } else if (preset == SpringPresets.SCALE_X || preset == SpringPresets.SCALE_Y) {
                threshold = SMALL_THRESHOLD;
            }
        } else {
            threshold = LARGE_THRESHOLD;
        }
        this.valueThreshold = threshold;
    }

    /**
     * The tag argument is not read.
     */
    public BaseInterpolator2(ModelTag modelTag) {
        this.model = null;
        this.valueThreshold = TINY_THRESHOLD;
    }

    public float getDistance() {
        return Math.abs(this.model.getEndPosition() - this.model.getStartPosition());
    }

    public final float getDuration() {
        return this.model.getEstimatedDuration();
    }

    @Override
    public float getInterpolation(float fraction) {
        // Position at the fraction divided by getDistance(), so the result reaches 1 when the
        // position equals that distance.
        return this.model.getPosition((getDuration() * fraction) / 1000.0f) / getDistance();
    }
}
