package outline;

/**
 * Linear interpolation used when blending colour channels.
 */
public final class DrawableMath {

    private DrawableMath() {
    }

    /** (end - start) * fraction + base; with base == start this is the value fraction of the way from start to end. */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
