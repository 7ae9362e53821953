package me;

import java.util.Comparator;

/**
 * The orders of a category's data-use list: PRIMARY_ORDER most bytes first, SECONDARY_ORDER by
 * label (sorting by the secondary order first keeps equal byte counts in label order).
 */
public final class TrafficItemComparator {
    public static final Comparator<TrafficItem> PRIMARY_ORDER =
            (first, second) -> Long.compare(second.traffic, first.traffic);

    public static final Comparator<TrafficItem> SECONDARY_ORDER = (first, second) -> {
        String left = first.label == null ? "" : first.label;
        String right = second.label == null ? "" : second.label;
        return left.compareTo(right);
    };

    private TrafficItemComparator() {
    }
}
