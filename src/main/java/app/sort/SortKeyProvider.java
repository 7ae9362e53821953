package app.sort;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items by a key taken from each item: a string key (compared by the locale's collation)
 * (ascending) when the subclass gives one, otherwise a long key, largest first. A null string
 * sorts first.
 */
public abstract class SortKeyProvider implements Comparator<Object> {
    private final Collator collator = Collator.getInstance();

    /** The item's text key, or null to order by getSortKey. */
    public String getStringKey(Object item) {
        return null;
    }

    /** The item's numeric key. */
    public long getSortKey(Object item) {
        return 0L;
    }

    @Override
    public int compare(Object left, Object right) {
        String leftKey = getStringKey(left);
        String rightKey = getStringKey(right);
        if (leftKey != null || rightKey != null) {
            if (leftKey == null) {
                return -1;
            }
            if (rightKey == null) {
                return 1;
            }
            return collator.compare(leftKey, rightKey);
        }
        return Long.compare(getSortKey(right), getSortKey(left));
    }
}
