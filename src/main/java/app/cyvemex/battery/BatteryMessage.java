package app.cyvemex.battery;

/**
 * A battery message tagged with an int type fixed at construction.
 */
public final class BatteryMessage {
    public final int type;
    public BatteryMessage(int type) {
        super();
        this.type = type;
    }
}
