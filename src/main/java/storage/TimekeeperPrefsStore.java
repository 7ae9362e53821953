/*
 * Implements StoreBackend type 0 using the private "timekeeper" SharedPreferences file. The userId
 * is ignored, so all users share one set of keys.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class TimekeeperPrefsStore extends StoreBackend {

    public TimekeeperPrefsStore() {
        super(0);
    }

    @Override
    public final boolean remove(Context context, int userId, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timekeeper", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // commit() writes synchronously and returns whether the write succeeded, and that result
        // is what the caller receives.
        return editor.commit();
    }

    @Override
    public final String get(Context context, int userId, String key) {
        // An absent key yields "", never null.
        return context.getSharedPreferences("timekeeper", Context.MODE_PRIVATE).getString(key, "");
    }

    @Override
    public final boolean put(Context context, String key, int userId, String val) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timekeeper", Context.MODE_PRIVATE).edit();
        editor.putString(key, val);
        return editor.commit();
    }
}
