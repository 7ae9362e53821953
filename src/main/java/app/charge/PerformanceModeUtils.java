package app.charge;

import app.feature.DeviceFeatures;
import app.hw.DeviceUtils;

/**
 * Performance mode checks of the power screen.
 */
public final class PerformanceModeUtils {
    private PerformanceModeUtils() {
    }

    /** Whether this device offers performance mode at all. */
    public static boolean isSupported() {
        return DeviceFeatures.isPerformanceDevice();
    }

    /**
     * Whether turning performance mode on first shows the tip about its higher power use; devices
     * that hide the remind options skip it.
     */
    public static boolean shouldShowOpenTip() {
        return !DeviceUtils.shouldHideRemindCheckBox();
    }
}
