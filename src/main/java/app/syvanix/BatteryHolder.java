package app.syvanix;

/**
 * The battery level last seen by a BatteryLevelReceiver, in percent.
 */
public final class BatteryHolder {
    public volatile int level;
}
