package app.cynerix;

import java.util.Comparator;
import java.util.Map;

import app.context2.SystemUtils;

/**
 * Orders map entries by their Long value, largest first.
 */
public final class EntryValueComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T left, T right) {
        // The arguments are swapped, so larger values sort first. Both arguments must be Map.Entry
        // objects holding Long values.
        return SystemUtils.compareNullable(
                (Long) ((Map.Entry) right).getValue(), (Long) ((Map.Entry) left).getValue());
    }
}
