package battery;

import app.log.HwLog2;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import kotlin.text.StringsKt;

public final class BatteryCapacity {
    public static BatteryProvider provider;
    public static int cachedCapacity;

    public static final String platformValue =
            SystemPropertiesEx.get("ro.board.platform", "UNDEFINED");

    /**Read battery design capacity.*/
    public static int readBatteryCapacity() {
        // Only a -1 from the provider is replaced by 4000. The result, with the platform checks,
        // is then logged.
        int capacity = getCapacityOrDefault(4000);
        String builder = "it is mtk " + HwTelephonyManager.getDefault().isMTKPlatform()
                + " , is isUms:" + StringsKt.startsWith(platformValue,
                "ums", false) + ", is isQcom:" + HwTelephonyManager.getDefault().isQcomPlatform()
                + ", is before:" + isGenericPlatform() + ", battery capacity is " + capacity;
        HwLog2.infoLog("BatteryInfo", builder);
        return capacity;
    }

    /**
     * Gets the remaining battery capacity, or a default value when it cannot be read.
     *
     * @return remaining capacity.
     */
    public static int getDesignCapacity() {
        // Uses the provider's remaining-capacity fallback, not getDesignCapacity.
        return getProvider().getRemainingCapacityOrDefault();
    }

    /**
     * Gets the battery level, or 100 when it cannot be read.
     *
     * @return battery level
     */
    public static int getCurrentCapacity() {
        BatteryProvider batteryProvider = getProvider();
        // -1 means the level could not be read. The level is read a second time when returned.
        if (batteryProvider.getCurrentCapacity() == -1) {
            return 100;
        } else {
            return batteryProvider.getCurrentCapacity();
        }
    }

    /**
     * Builds the provider on first use and keeps it in the static field. The Qcom check comes
     * first, then MTK, then the "ums" prefix check on platformValue, else sysfs. Nothing is
     * synchronized, so two concurrent first calls can each build one.
     */
    public static BatteryProvider getProvider() {

        if (provider != null) {
            return provider;
        }

        if (HwTelephonyManager.getDefault().isQcomPlatform()) {
            provider = new QcomBatteryProvider();
        } else if (HwTelephonyManager.getDefault().isMTKPlatform()) {
            provider = new MtkBatteryProvider();
        } else if (StringsKt.startsWith(platformValue, "ums", false)) {
            provider = new UmsBatteryProvider();
        } else {
            provider = new SysfsBatteryProvider();
        }

        return provider;
    }

    public static int getCapacityOrDefault(int defaultValue) {
        // 0 and -1 both count as not read yet, so a failed read is retried on every call. The
        // default is returned but never cached.
        if (cachedCapacity == 0 || cachedCapacity == -1) {
            cachedCapacity = getProvider().getDesignCapacity();
        } else {
            return cachedCapacity;
        }

        if (cachedCapacity == -1) {
            return defaultValue;
        } else {
            return cachedCapacity;
        }
    }

    public static boolean isGenericPlatform() {
        return !HwTelephonyManager.getDefault().isQcomPlatform() && !HwTelephonyManager.getDefault()
                .isMTKPlatform();
    }

}
