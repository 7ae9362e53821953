/*
 * Implements StoreBackend type 1 on Android secure settings. When the user is -10000, it uses the
 * calling user's settings; for any other id, it uses that user's settings. checkPermission throws
 * unless the caller or this process holds WRITE_SECURE_SETTINGS. Removing a key stores an empty
 * string instead of deleting the setting.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public final class SecureSettingsStore extends StoreBackend {

    public SecureSettingsStore() {
        super(1);
    }

    @Override
    public final void checkPermission(Context context) {
        int mode = context.checkCallingOrSelfPermission("android.permission.WRITE_SECURE_SETTINGS");
        // Any result other than PERMISSION_GRANTED ends in a SecurityException, so callers must
        // handle it or check first.
        if (mode != PackageManager.PERMISSION_GRANTED) {
            final String msg = "Access denied, must have permission android.permission.WRITE_SECURE_SETTINGS";
            throw new SecurityException(msg);
        }
    }

    @Override
    public final String buildKey(int userId, String key) {
        // -10000 leaves the key unchanged, and user 0 turns "k" into "k_0".
        if (userId == -10000) {
            return key;
        } else {
            return new StringBuilder().append(key).append("_").append(userId).toString();
        }
    }

    @Override
    public final boolean remove(Context context, int userId, String key) {
        ContentResolver resolver = context.getContentResolver();
        if (userId == -10000) {
            // The value is blanked rather than deleted, so a later get returns "" instead of null.
            return Settings.Secure.putString(resolver, key, "");
        } else {
            return Settings.Secure.putStringForUser(resolver, key, "", userId);
        }
    }

    @Override
    public final String get(Context context, int userId, String key) {
        if (userId == -10000) {
            // Returns null when the setting was never written.
            return Settings.Secure.getString(context.getContentResolver(), key);
        } else {
            return Settings.Secure.getStringForUser(context.getContentResolver(), key, userId);
        }
    }

    @Override
    public final boolean put(Context context, String key, int userId, String val) {
        if (userId == -10000) {
            return Settings.Secure.putString(context.getContentResolver(), key, val);
        } else {
            return Settings.Secure.putStringForUser(context.getContentResolver(), key, val, userId);
        }
    }
}
