package app.battery;

/**
 * Power draw figures of this device read from the power profile configuration (mA).
 */
public final class PowerProfile {
    public double gpsOn;
}
