package chargeconfig;

import app.charge.ReverseChargeUtil;
import app.log.HwLog2;

/**
 * The charging configuration the power mode dialogs follow, read once per process.
 */
public final class ChargeConfig {
    private static volatile boolean initialized;

    /** Whether reverse (wireless) charging is shown at all on this device. */
    public static boolean reverseChargeDisplay;

    private ChargeConfig() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        reverseChargeDisplay = ReverseChargeUtil.configDisplayEnabled;
        initialized = true;
        HwLog2.infoLog("ChargeConfig", "init reverseChargeDisplay: " + reverseChargeDisplay);
    }
}
