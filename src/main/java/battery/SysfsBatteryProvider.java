/*
 * Battery provider that reads level, design capacity and remaining capacity straight from files
 * under the capitalised Battery sysfs node.
 */
package battery;

import app.helper2.AppDataHelper;

public final class SysfsBatteryProvider extends BatteryProvider {

    @Override
    public final int getCurrentCapacity() {
        return AppDataHelper.readIntFromFile("/sys/class/power_supply/Battery/capacity");
    }

    @Override
    public final int getDesignCapacity() {
        // Returned as read, without the division by 1000 that the other providers apply.
        return AppDataHelper.readIntFromFile("/sys/class/power_supply/Battery/charge_full_design");
    }

    @Override
    public final int getRemainingCapacity() {

        String path = "/sys/class/power_supply/Battery/capacity_rm";

        return AppDataHelper.readIntFromFile(path);
    }
}
