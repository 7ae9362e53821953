/*
 * Implements StoreBackend type 2 on top of the lock settings system service. It prefixes keys with
 * "lockSettingsStore_". get and reset read and clear one fixed entry, and setStartTimeElapsed
 * writes another; in all three, the key and context arguments play no part. put and remove only
 * log and report false, so writes through the generic path never change stored data.
 */
package storage;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.widget.ILockSettings;

public final class LockSettingsStore extends StoreBackend {

    public LockSettingsStore() {
        super(2);
    }

    @Override
    public final String buildKey(int userId, String key) {
        // -10000 means no user suffix: buildKey(-10000, "k") gives "lockSettingsStore_k", and
        // buildKey(10, "k") gives "lockSettingsStore_k_10".
        if (userId == -10000) {
            return "lockSettingsStore_" + key;
        } else {
            return new StringBuilder().append("lockSettingsStore_").append(key).append("_").append(userId).toString();
        }
    }

    @Override
    public final boolean remove(Context context, int userId, String key) {
        Log.v("LockSettingsStore", "in locksettingstore skip remove");
        // false tells callers nothing was removed.
        return false;
    }

    @Override
    public final void reset(int userId) {
        ILockSettings locksetting = ILockSettings.Stub.asInterface(ServiceManager.getService("lock_settings"));
        try {
            // Clears the entry by writing an empty string for the given user.
            locksetting.setString("password_verification_information", "", userId);
        } catch (RemoteException e) {
            Log.w("LockSettingsStore", "resetTime RemoteException" + e);
        }

    }

    @Override
    public final String get(Context context, int userId, String key) {
        ILockSettings locksetting = ILockSettings.Stub.asInterface(ServiceManager.getService("lock_settings"));
        String value = "";
        try {
            // The default is also "", so a missing entry and a failed remote call both return an
            // empty string.
            value = locksetting.getString("password_verification_information", "", userId);
        } catch (RemoteException e) {
            Log.w("LockSettingsStore", "restore RemoteException" + e);
        }
        return value;
    }

    @Override
    public final boolean put(Context context, String key, int userId, String val) {
        Log.v("LockSettingsStore", "in locksettingstore skip save");
        // false tells callers nothing was saved.
        return false;
    }

    @Override
    public final void setStartTimeElapsed(int userId, String val) {
        ILockSettings locksetting = ILockSettings.Stub.asInterface(ServiceManager.getService("lock_settings"));
        try {
            locksetting.setString("password_start_time_elapsed", val, userId);
        } catch (RemoteException e) {
            Log.w("LockSettingsStore", "setStartTimeElapsed RemoteException" + e);
        }
    }
}
