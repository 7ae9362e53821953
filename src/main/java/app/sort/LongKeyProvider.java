package app.sort;

import java.util.Comparator;

/**
 * Orders items by a numeric key taken from each item, largest first (e.g. most traffic first).
 */
public abstract class LongKeyProvider implements Comparator<Object> {
    public abstract long getLongKey(Object item);

    @Override
    public int compare(Object left, Object right) {
        return Long.compare(getLongKey(right), getLongKey(left));
    }
}
