package battery.power;

import android.content.Context;
import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;

import app.context2.SystemUtils;
import app.log.HwLog2;

/**
 * Loads the system battery statistics once at start, so the power screens read them without
 * waiting: prepare() gets the battery-stats service, Loader.load() takes a snapshot from it.
 */
public final class CatLoader {
    private static final String TAG = "CatLoader";

    public static final CatLoader INSTANCE = new CatLoader();

    private static volatile BatteryStatsManager statsManager;

    private static volatile BatteryUsageStats usageStats;

    private CatLoader() {
    }

    /** Gets the battery-stats service; load() needs it. */
    public static void prepare() {
        Context context = SystemUtils.getAppContext();
        if (context != null) {
            statsManager = context.getSystemService(BatteryStatsManager.class);
        }
    }

    /** The last snapshot loaded, or null before the first load. */
    public static BatteryUsageStats getUsageStats() {
        return usageStats;
    }

    public static final class Loader {
        private Loader() {
        }

        /** Takes a snapshot of the battery statistics; fails when prepare() found no service. */
        public static void load() throws BatteryStatsNotInitException {
            BatteryStatsManager manager = statsManager;
            if (manager == null) {
                throw new BatteryStatsNotInitException();
            }
            try {
                usageStats = manager.getBatteryUsageStats();
            } catch (RuntimeException e) {
                HwLog2.errorLog(TAG, "load battery usage stats failed: " + e.getClass().getSimpleName());
            }
        }
    }
}
