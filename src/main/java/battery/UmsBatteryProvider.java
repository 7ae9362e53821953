/*
 * Battery provider that reads the level from the sticky battery-changed broadcast and capacities
 * from the lowercase battery sysfs node, the same steps MtkBatteryProvider takes.
 */
package battery;

import android.content.Intent;
import android.content.IntentFilter;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper2.AppDataHelper;

public final class UmsBatteryProvider extends BatteryProvider {

    @Override
    public final int getCurrentCapacity() {

        // A null receiver makes registerReceiver return the current sticky battery intent without
        // registering anything; a missing "level" extra gives the -1 fallback.
        Intent batteryIntent = SystemUtils.appContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        return BrainUtils.getIntValueOrDefault(batteryIntent, "level", -1);

    }

    @Override
    public final int getDesignCapacity() {

        String path = "/sys/class/power_supply/battery/charge_full_design";

        int capacity = AppDataHelper.readIntFromFile(path);

        if (capacity != -1) {
            // Scaled down by 1000 as in the MTK and Qcom providers, e.g. 4000000 becomes 4000.
            capacity = capacity / 1000;
        }

        return capacity;
    }

    @Override
    public final int getRemainingCapacity() {

        // Unlike the design capacity, this value is not divided by 1000.
        String path = "/sys/class/power_supply/battery/capacity_rm";

        return AppDataHelper.readIntFromFile(path);
    }

}
