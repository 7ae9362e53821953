package parser;

import reader.AnimationException;
import reader.AnimationParam;

/**
 * Computes an animated value from its parameter.
 */
public final class AppListUtils {
    private AppListUtils() {
    }

    /** The value at fraction (0 gives the start, 1 the end); a missing parameter fails. */
    public static Float interpolateValue(AnimationParam param, float fraction) throws AnimationException {
        if (param == null) {
            throw new AnimationException("no animation parameter");
        }
        return param.startValue + (param.endValue - param.startValue) * fraction;
    }
}
