/*
 * Stand-in for physics.SpringPresets (the animated properties a spring can drive, which set how small a
 * visible change is).
 */
package physics;

public class SpringPresets {
    /** One animated property. */
    public static final class Preset {
        private final String mName;

        Preset(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public static final Preset POSITION = new Preset("position");
    public static final Preset ALPHA = new Preset("alpha");
    public static final Preset SCALE_X = new Preset("scaleX");
    public static final Preset SCALE_Y = new Preset("scaleY");
    public static final Preset ROTATION = new Preset("rotation");
    public static final Preset ROTATION_X = new Preset("rotationX");
    public static final Preset ROTATION_Y = new Preset("rotationY");
}
