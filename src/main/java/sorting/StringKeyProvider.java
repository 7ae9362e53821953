package sorting;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders objects by a text key, with the default locale's collation; null keys go last.
 */
public abstract class StringKeyProvider implements Comparator<Object> {
    public abstract String getStringKey(Object item);

    @Override
    public int compare(Object first, Object second) {
        String key = getStringKey(first);
        String otherKey = getStringKey(second);
        if (key == null) {
            return otherKey == null ? 0 : 1;
        }
        return otherKey == null ? -1 : Collator.getInstance().compare(key, otherKey);
    }
}
