package detect;

import android.util.ArrayMap;

/**
 * A check-up item that holds found entries (e.g. risky apps) by key. The item is safe while it
 * holds none. map is read and written only under lock.
 */
public abstract class KeyedDetectItem extends DetectItem {
    public final Object lock = new Object();
    public final ArrayMap<String, Object> map = new ArrayMap<>();

    public abstract String keyOf(Object item);

    @Override
    public boolean isSafe() {
        synchronized (lock) {
            return map.isEmpty();
        }
    }

    /**
     * Drops the entry of a removed package.
     */
    public final void remove(String key) {
        synchronized (lock) {
            map.remove(key);
        }
    }
}
