/*
 * Defines a string key-value store that is chosen by storeType. The subclasses here use 0 for
 * SharedPreferences, 1 for secure settings and 2 for lock settings. The default hooks do nothing,
 * and the default key mapping is the identity.
 */
package storage;

import android.content.Context;

public abstract class StoreBackend {
    public final int storeType;

    public StoreBackend(int type) {
        this.storeType = type;
    }

    public void checkPermission(Context context) {
    }

    public String buildKey(int uid, String key) {
        return key;
    }

    public abstract String get(Context context, int uid, String key);

    public abstract boolean put(Context context, String key, int uid, String val);

    public abstract boolean remove(Context context, int uid, String key);

    public void setStartTimeElapsed(int userId, String value) {
    }

    public void reset(int userId) {
    }
}
