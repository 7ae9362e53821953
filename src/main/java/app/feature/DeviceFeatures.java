package app.feature;

import com.hihonor.android.os.SystemPropertiesEx;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import app.context2.SystemUtils;
import app.log.HwLog2;

public final class DeviceFeatures {
    /**
     * These are the hardware names isPerformanceDevice checks ro.hardware against.
     */
    public static final ArrayList<String> supportedHardware =
            SystemUtils.newArrayListOfArgs(new String[]{"mt"});

    /**
     * Returns the always-on-display config from system properties.
     */
    public static final String getAodConfig() {
        String aodConfig = SystemPropertiesEx.get("msc.power.super_mode_ctrl", "aod");
        HwLog2.infoLog("ApplicationConstant", "config aod value is " + aodConfig);
        return aodConfig;
    }


    /**
     * Refresh interval for always-on display.
     */
    public static final int getAodRefreshInterval() {
        // Devices matching the operator config use 15; all others use 20.
        return isOperatorOpta() ? 15 : 20;
    }
    /**
     * Whether the device supports always-on display.
     */
    public static final boolean isAodSupported() {
        // A missing property yields "0", the same value the result is checked against.
        String supportAod = SystemPropertiesEx.get("ro.config.support_aod", "0");
        HwLog2.infoLog("ApplicationConstant", "support aod value is " + supportAod);
        return !Intrinsics.areEqual(supportAod, "0");
    }

    /**
     * Whether the operator config matches opta "07" and optb "840".
     */
    public static final boolean isOperatorOpta() {
        return Intrinsics.areEqual(SystemPropertiesEx.get("msc.config.opta", "0"), "07")
                && Intrinsics.areEqual(SystemPropertiesEx.get("msc.config.optb", "0"), "840");
    }

    /**
     * Whether Magic Lite is enabled.
     */
    public static final boolean isMagicLiteEnabled() {
        return SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false);
    }

    /**
     * Whether ride mode is enabled.
     */
    public static final boolean isRideMode() {
        return SystemPropertiesEx.getBoolean("ro.config.ride_mode", false);
    }

    /**
     * isPerformanceDevice check if the device supports performance mode
     */
    public static final boolean isPerformanceDevice() {
        // A true perfmode property returns at once, without looking at the hardware name.
        boolean flag = SystemPropertiesEx.getBoolean("ro.product.perfmode", false);
        if (flag) {
            return true;
        }
        String hardware = SystemPropertiesEx.get("ro.hardware", "");
        // An empty ro.hardware value is treated as absent, so the platform check is skipped and
        // the result stays false.
        if (hardware.length() <= 0) {
            hardware = null;
        }
        if (hardware != null) {
            // check the hardware name against the listed platforms
            Iterator<String> iterator = supportedHardware.iterator();
            // The loop ends in one of two ways. When the list runs out, hardware becomes null. When
            // a candidate matches, hardware keeps its name. The null check below relies on this.
            while (true) {
                if (!iterator.hasNext()) {
                    hardware = null;
                    break;
                }
                String candidate = iterator.next();
                if (StringsKt.startsWith(hardware, candidate, false)) {
                    break;
                }
            }
            if (hardware != null) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Whether the operator config matches opta "389" and optb "840".
     */
    public static final boolean isOptaVariant() {
        return Intrinsics.areEqual("389", SystemPropertiesEx.get("msc.config.opta")) && Intrinsics.areEqual("840", SystemPropertiesEx.get("msc.config.optb"));
    }
}
