/*
 * Pairs a scene type code with a double value as mutable public fields.
 */
package app.battery;

public final class TimeSceneValue {

    public int type;

    public double value;
}
