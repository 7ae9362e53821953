package parser;

import reader.AnimationException;
import reader.AnimationParam;

/**
 * Turns an animation parameter and a fraction into the animated value.
 */
public interface ValueConverter {

    Object interpolate(AnimationParam animationParam, float fraction) throws AnimationException;
}
