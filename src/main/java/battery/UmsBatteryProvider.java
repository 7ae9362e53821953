package battery;

import android.content.Intent;
import android.content.IntentFilter;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper2.AppDataHelper;

public final class UmsBatteryProvider extends BatteryProvider {

    @Override
    public final int getCurrentCapacity() {

        Intent batteryIntent = SystemUtils.appContext.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        // -1 is the fallback passed for a missing level.
        return BrainUtils.getIntValueOrDefault(batteryIntent, "level", -1);

    }

    @Override
    public final int getDesignCapacity() {

        // Read from the "capacity" node and returned unscaled, unlike the MTK and Qcom providers,
        // which divide by 1000.
        String path = "/sys/class/power_supply/battery/capacity";

        return AppDataHelper.readIntFromFile(path);
    }

    @Override
    public final int getRemainingCapacity() {

        String path = "/sys/class/power_supply/battery/capacity_rm";

        return AppDataHelper.readIntFromFile(path);
    }

}
