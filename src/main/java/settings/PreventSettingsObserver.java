package settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.lang.ref.WeakReference;

/**
 * Watches the do-not-disturb mode (Settings.Global zen_mode) and tells its callback: onCleared
 * when it turns off, onChanged otherwise. The owner sets callback, handler and contentObserver
 * under this object's lock.
 */
public final class PreventSettingsObserver {
    private static final String ZEN_MODE = "zen_mode";

    public final Context context;
    public PreventListener.PreventCallback callback;
    public SettingsContentObserver contentObserver;
    public Handler handler;

    public PreventSettingsObserver(Context context) {
        this.context = context;
    }

    private void notifyChange() {
        PreventListener.PreventCallback current;
        synchronized (this) {
            current = callback;
        }
        if (current == null) {
            return;
        }
        if (ZenModeChecker.getAuthState(context) == Settings.Global.ZEN_MODE_OFF) {
            current.onCleared();
        } else {
            current.onChanged();
        }
    }

    /**
     * Reads the do-not-disturb mode: 0 off, 1 priority only (the allow-list applies), 2 total
     * silence, 3 alarms only.
     */
    public static final class ZenModeChecker {
        private ZenModeChecker() {
        }

        public static int getAuthState(Context context) {
            if (context == null) {
                return Settings.Global.ZEN_MODE_OFF;
            }
            return Settings.Global.getInt(context.getContentResolver(), ZEN_MODE, Settings.Global.ZEN_MODE_OFF);
        }
    }

    /**
     * Holds the observer weakly, so a registered content observer does not keep it alive.
     */
    public static final class SettingsContentObserver extends ContentObserver {
        public final WeakReference<PreventSettingsObserver> observerRef;

        public SettingsContentObserver(PreventSettingsObserver observer, Handler handler) {
            super(handler);
            this.observerRef = new WeakReference<>(observer);
        }

        public void register() {
            PreventSettingsObserver observer = observerRef.get();
            if (observer != null && observer.context != null) {
                observer.context.getContentResolver().registerContentObserver(
                        Settings.Global.getUriFor(ZEN_MODE), false, this);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            PreventSettingsObserver observer = observerRef.get();
            if (observer != null) {
                observer.notifyChange();
            }
        }
    }
}
