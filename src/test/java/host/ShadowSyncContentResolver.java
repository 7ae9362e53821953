package host;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in: Robolectric has no sync manager service, so ContentResolver's sync-status listeners
 * are kept here (the app registers one for the settings sync state and removes it with the handle).
 */
@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {
    private static final List<SyncStatusObserver> OBSERVERS = new ArrayList<>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        OBSERVERS.add(callback);
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        OBSERVERS.remove(handle);
    }
}
