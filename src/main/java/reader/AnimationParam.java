package reader;

/**
 * The two ends of an animated value; the value at a fraction lies on the straight line between
 * them.
 */
public class AnimationParam {
    public final float startValue;
    public final float endValue;

    public AnimationParam(float startValue, float endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
