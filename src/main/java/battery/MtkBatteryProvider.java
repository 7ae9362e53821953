/*
 * Battery provider that reads the level from the sticky battery-changed broadcast and both
 * capacities from files under the lowercase battery sysfs node.
 */
package battery;

import android.content.Intent;
import android.content.IntentFilter;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper2.AppDataHelper;

public final class MtkBatteryProvider extends BatteryProvider {

    @Override
    public final int getCurrentCapacity() {

        // With a null receiver, registerReceiver registers nothing and returns the current sticky
        // ACTION_BATTERY_CHANGED intent, whose "level" extra is read with -1 as the fallback.
        Intent batteryIntent = SystemUtils.appContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        return BrainUtils.getIntValueOrDefault(batteryIntent, "level", -1);

    }

    @Override
    public final int getDesignCapacity() {

        String path = "/sys/class/power_supply/battery/charge_full_design";

        int capacity = AppDataHelper.readIntFromFile(path);

        if (capacity != -1) {
            // Integer division drops the remainder, so 4000500 becomes 4000; -1 is left unscaled
            // so it stays the unreadable marker.
            capacity = capacity / 1000;
        }

        return capacity;
    }

    @Override
    public final int getRemainingCapacity() {

        String path = "/sys/class/power_supply/battery/capacity_rm";

        return AppDataHelper.readIntFromFile(path);
    }

}
