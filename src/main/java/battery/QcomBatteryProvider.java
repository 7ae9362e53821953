/*
 * Battery provider whose remaining capacity is estimated from design capacity and level rather
 * than read from a file; getRemainingCapacity is fixed at 0 and the overridden fallback below
 * never calls it.
 */
package battery;

import android.content.Intent;
import android.content.IntentFilter;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper2.AppDataHelper;

public final class QcomBatteryProvider extends BatteryProvider {

    @Override
    public final int getCurrentCapacity() {

        Intent batteryIntent = SystemUtils.appContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        return BrainUtils.getIntValueOrDefault(batteryIntent, "level", -1);

    }

    @Override
    public final int getDesignCapacity() {

        String path = "/sys/class/power_supply/battery/charge_full_design";

        int capacity = AppDataHelper.readIntFromFile(path);

        if (capacity != -1) {
            capacity = capacity / 1000;
        }

        return capacity;
    }

    @Override
    public final int getRemainingCapacity() {
        return 0;
    }

    @Override
    public final int getRemainingCapacityOrDefault() {
        int capacity = getDesignCapacity();
        if (capacity == -1) {
            capacity = 4000;
        }
        if (getCurrentCapacity() == -1) {
            return capacity;
        }
        // Capacity times level percent: capacity 4000 at level 55 gives 4000 * 55 / 100 = 2200,
        // and an unread level returns the full capacity. The level is fetched twice, each time
        // with a fresh broadcast query.
        return capacity * getCurrentCapacity() / 100;
    }

}
