package app.cyvemex.battery;

import battery.BatteryProvider;

/**
 * A battery provider tagged with an int type fixed at construction.
 */
public final class BatteryMessage extends BatteryProvider {
    public final int type;
    public BatteryMessage(int type) {
        super();
        this.type = type;
    }
}
