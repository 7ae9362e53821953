package platform;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Facts about the device's chip platform.
 */
public final class PlatformInfo {
    private PlatformInfo() {
    }

    /**
     * The board platform name, such as the SoC family; empty when the property is unset.
     */
    public static String getPlatformName() {
        return SystemPropertiesEx.get("ro.board.platform", "");
    }
}
