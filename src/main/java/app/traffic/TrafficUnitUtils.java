package app.traffic;

/**
 * Converts an amount typed with a unit of R.array.size_unit_no_kb ("MB" or "GB") to bytes.
 */
public final class TrafficUnitUtils {
    private TrafficUnitUtils() {
    }

    /**
     * An unknown unit counts as MB. For example 1.5 with "GB" gives 1610612736.
     */
    public static long toBytes(float value, String unit) {
        TrafficUnit trafficUnit = TrafficUnit.MB;
        for (TrafficUnit candidate : TrafficUnit.values()) {
            if (candidate.name().equalsIgnoreCase(unit)) {
                trafficUnit = candidate;
            }
        }
        return (long) ((double) value * trafficUnit.getNumByte());
    }
}
