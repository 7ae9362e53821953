package monthly;

import app.util.DateUtils2;
import traffic2.TrafficRecord;

/**
 * Stores a card's measured usage as the total of its current cycle month.
 */
public final class MonthTrafficStore {
    private MonthTrafficStore() {
    }

    public static void saveMonthTotal(int type, String imsi, long total) {
        TrafficRecord record = TrafficRecord.create(DateUtils2.getCycleMonthKeyFor(imsi), type, imsi);
        if (record.record != null) {
            record.record.recordTime = System.currentTimeMillis();
        }
        record.saveUsage(Math.max(0L, total));
    }
}
