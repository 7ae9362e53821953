/*
 * Stand-in for com.hihonor.android.telephony.HwTelephonyManager (the vendor SDK's telephony extras).
 * The modem platform is read from the board's system properties and the default 4G slot is the
 * default data slot; the vendor's virtual SIM and eSIM slot are not on this device.
 */
package com.hihonor.android.telephony;

import android.os.SystemProperties;
import android.telephony.SubscriptionManager;

import java.util.Locale;

public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    public boolean isVSimEnabled() {
        return false;
    }

    public boolean isEuicc(int slotIndex) {
        return false;
    }

    public int getDefault4GSlotId() {
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slot < 0 ? 0 : slot;
    }

    private static String platform() {
        return (SystemProperties.get("ro.board.platform", "") + " " + SystemProperties.get("ro.hardware", ""))
                .toLowerCase(Locale.ROOT);
    }

    public boolean isQcomPlatform() {
        String platform = platform();
        return platform.contains("qcom") || platform.contains("msm") || platform.contains("sdm");
    }

    public boolean isMTKPlatform() {
        return platform().contains("mt");
    }
}
