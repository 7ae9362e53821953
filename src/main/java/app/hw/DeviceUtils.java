/*
 * Answers yes/no questions about device features from system properties, audio HAL parameters, a
 * secure setting, the package manager and helper classes for capability, NR, AOD and voice wakeup.
 * Every method is static, and apart from the constants set at class load none keeps state or
 * caches its answer, so each call reads its sources again.
 */
package app.hw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import app.context2.SystemUtils;
import app.feature.DeviceFeatures;
import app.helper.LogBuilder;
import app.helper.SystemHelper;
import app.log.HwLog2;
import com.hihonor.android.media.AudioSystemEx;
import com.hihonor.android.os.SystemPropertiesEx;
import device.capability.DeviceCapabilityUtils;
import device.DeviceModeUtils;
import kotlin.text.StringsKt;
import superpower.SuperPowerUtil;

public final class DeviceUtils {
    public static final int defaultValue;
    /** Low power mode's value before the user sets it: off. */
    public static final int defaultLowPowerModeValue = 0;
    /** Power saving dialog configuration: the default one. */
    public static final int configFlag = 0;

    static {
        defaultValue = 0;
        SystemPropertiesEx.get("ro.product.name", "UNDEFINED");
    }

    /**
     * Reads the boolean property msc.power.hardware_power_rank, which counts as false when unset,
     * and logs the value before returning it.
     */
    public static boolean isHardwarePowerRankEnabled() {
        boolean isShowHardware = SystemPropertiesEx.getBoolean("msc.power.hardware_power_rank",
                false);
        LogBuilder.logBoolean("isShowHardware : ", isShowHardware, "DeviceUtils");
        return isShowHardware;
    }

    public static boolean isNrCloseEnabled() {
        boolean featureOpen = SystemPropertiesEx.getBoolean(
                "ro.config.feature_power_close_nr", false);
        // Short-circuit: isNrSupported is only asked when the device is not capability-limited,
        // and the feature property must also be on for a true result.
        boolean deviceCapable = !DeviceCapabilityUtils.isCapabilityLimited() &&
                SystemHelper.isNrSupported();
        return featureOpen && deviceCapable;
    }

    /**
     * Needs both the AOD feature flag and "aod" in the AOD config.
     */
    public static boolean isAodSupported() {
        return DeviceFeatures.isAodSupported() &&
                StringsKt.contains(DeviceFeatures.getAodConfig(), "aod", false);
    }

    /**
     * True when the device is capability-limited or SMS-only, and also whenever isSuperPowerOnly
     * is false; it is false only for a device that is neither limited nor SMS-only and is
     * super-power-only.
     */
    public static boolean isDeviceLimited() {
        boolean limited = DeviceCapabilityUtils.isCapabilityLimited()
                || DeviceCapabilityUtils.isSmsOnly();
        boolean notSuperPowerOnly = !SuperPowerUtil.isSuperPowerOnly();
        return limited || notSuperPowerOnly;
    }

    public static boolean isStartupGuideFinished(Context context) {
        // Settings.Secure.getInt without a default throws when the setting is absent; that case is
        // logged and read as not finished, and any value other than 1 also gives false.
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "device_provisioned")
                    == 1;
        } catch (Settings.SettingNotFoundException e) {
            HwLog2.infoLog("DeviceUtils", "isStartupGuideFinished catch SettingNotFoundException");
            return false;
        }
    }

    public static boolean isFreeWakeupSupported() {
        // Any reply to the audio parameter query other than an empty string counts as the
        // capability, and voice wakeup must also be available.
        String freeWakeUp = AudioSystemEx.getParameters("audio_capability#freewakeup_version");
        return !"".equals(freeWakeUp) && DeviceModeUtils.isVoiceWakeupAvailable();
    }

    public static boolean isHnStandbyInstalled() {
        PackageManager pm = SystemUtils.appContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the standby package is not
            // installed, which maps to false; the returned info itself is not used.
            pm.getPackageInfo("com.hihonor.hnstandby", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.errorLog("DeviceUtils", "hnstandby's package name is not found");
            return false;
        }
        return true;
    }

    public static boolean isSoundTriggerSupported() {
        // Same test as isFreeWakeupSupported, but for the sound trigger version parameter.
        String soundTrigger = AudioSystemEx.getParameters("audio_capability#soundtrigger_version");
        return !"".equals(soundTrigger) && DeviceModeUtils.isVoiceWakeupAvailable();
    }

    /**
     * Capability-limited devices hide the "do not remind again" box of the power mode dialogs:
     * they always ask.
     */
    public static boolean shouldHideRemindCheckBox() {
        return DeviceCapabilityUtils.isCapabilityLimited();
    }
}
