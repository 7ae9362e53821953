/*
 * Works out a battery generation number once, when the class is first loaded, from system
 * properties. A build product in a fixed set of four names gives 1. Otherwise a power management
 * chip property equal to one fixed string gives 2, and anything else gives 0.
 * isSupportSiliconCarbonBattery then reports whether that number is above zero.
 */
package app.cyvemex.battery;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Set;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.utils.CommonHelper;
import kotlin.jvm.internal.Intrinsics;

public final class SiliconCarbonBatteryFactory {
    public static int generation;

    static {
        Set<String> eliElp6TsProductFlavors = CommonHelper.setOf(
                new String[]{"ELI", "ELP", "LRA", "BRP"});

        HwLog2.infoLog("SiliconCarbonBatteryFactory", LogUtil.newBuilder("initGeneration(): generation = ")
                .append(generation).toString());
        String product = SystemPropertiesEx.get("ro.build.product", "");
        if (eliElp6TsProductFlavors.contains(product)) {
            generation = 1;
        } else {
            String chipType = SystemPropertiesEx.get("msc.config.power_management_chip");
            HwLog2.infoLog("SiliconCarbonBatteryFactory", "chipType = " + chipType);
            // areEqual accepts a null chip property, which gives 0.
            generation = Intrinsics.areEqual("HONOR E1", chipType) ? 2 : 0;
        }
    }

    public static boolean isSupportSiliconCarbonBattery() {
        HwLog2.infoLog("SiliconCarbonBatteryFactory", LogUtil.newBuilder("isSupportSiliconCarbonBattery(): generation = ")
                .append(generation).toString());
        return generation > 0;
    }
}
