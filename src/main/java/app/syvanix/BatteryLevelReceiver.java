package app.syvanix;

import android.content.Context;
import android.content.Intent;

import app.brain.util.BrainUtils;
import com.hihonor.component.broadcast.BroadcastController;

/**
 * battery level broadcast receiver
 */
public final class BatteryLevelReceiver implements BroadcastController.BroadcastNotifier {
    public final BatteryHolder batteryHolder;

    public BatteryLevelReceiver(BatteryHolder batteryHolder) {
        this.batteryHolder = batteryHolder;
    }

    /**
     * Stores the battery level carried by a battery changed broadcast.
     *
     * @param context context
     * @param intent  invoking intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the last stored level stays until the next battery changed
        // broadcast.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A broadcast without a "level" extra stores 0 and overwrites the previous level.
            batteryHolder.level = BrainUtils.getIntValueOrDefault(intent, "level", 0);
        }
    }
}
