package app.permission.ops;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import app.context2.SystemUtils;
import app.log2.Logger2;
import app.permission.data.PermissionDataAdapter;

/**
 * Watches app-op changes made outside the permission screens (settings, the system) for the apps
 * whose permissions are shown. Started from the permission main screen and stopped (message 1002)
 * when it is destroyed. A change marks the cached app data stale; the cache is reloaded at once
 * while a permission screen is in front, otherwise on the next refresh.
 */
public final class AppOpsHelper {
    private static final String TAG = "PermissionStatusChangeManager";
    private static final int MSG_STOP_LISTEN = 1002;
    private static final int MSG_OP_CHANGED = 1003;
    private static final Object LOCK = new Object();
    private static AppOpsHelper instance;

    public Context context;
    public Handler handler;
    /** True only between a permission screen's onResume and onPause. */
    public volatile boolean resumed;
    private volatile boolean enabled;
    private volatile boolean stale;
    private final Map<String, AppOpsManager.OnOpChangedListener> listeners = new HashMap<>();

    private AppOpsHelper() {
    }

    public static AppOpsHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppOpsHelper();
            }
            return instance;
        }
    }

    public void init() {
        if (context == null) {
            context = SystemUtils.getAppContext();
        }
        if (handler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new StatusHandler(thread.getLooper());
        }
    }

    public void startListenPermissionStatus() {
        if (context == null || handler == null) {
            Logger2.logError(TAG, "startListenPermissionStatus the context or mHandler is null!");
            return;
        }
        enabled = true;
    }

    /**
     * While listening, op changes are followed one by one, so callers need no full reload.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void startListenOpChange(int userId, String op, String packageName) {
        watch(op, packageName);
    }

    /**
     * For apps below API 23, whose permissions are driven by their app op alone.
     */
    public void startListenLegacyOpChange(int uid, String op, String packageName) {
        watch(op, packageName);
    }

    /**
     * Reloads the cached app data when an op changed since the last load.
     */
    public void refresh() {
        if (!stale) {
            return;
        }
        stale = false;
        PermissionDataAdapter adapter = PermissionDataAdapter.getInstance();
        PermissionDataAdapter.resetAppCacheLoaded(adapter);
        adapter.refreshAllCachedData("app op changed");
    }

    private void watch(String op, String packageName) {
        if (!enabled || op == null || op.isEmpty() || packageName == null || context == null) {
            return;
        }
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        if (appOpsManager == null) {
            return;
        }
        String key = op + "/" + packageName;
        synchronized (listeners) {
            if (listeners.containsKey(key)) {
                return;
            }
            AppOpsManager.OnOpChangedListener listener = (changedOp, changedPackage) -> {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_OP_CHANGED);
                }
            };
            try {
                appOpsManager.startWatchingMode(op, packageName, listener);
                listeners.put(key, listener);
            } catch (IllegalArgumentException | SecurityException e) {
                Logger2.logError(TAG, "startWatchingMode failed for " + op + ": " + e.getMessage());
            }
        }
    }

    private void stopAll() {
        enabled = false;
        AppOpsManager appOpsManager = context != null ? context.getSystemService(AppOpsManager.class) : null;
        synchronized (listeners) {
            if (appOpsManager != null) {
                for (AppOpsManager.OnOpChangedListener listener : listeners.values()) {
                    appOpsManager.stopWatchingMode(listener);
                }
            }
            listeners.clear();
        }
    }

    private final class StatusHandler extends Handler {
        StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_LISTEN:
                    stopAll();
                    break;
                case MSG_OP_CHANGED:
                    stale = true;
                    if (resumed) {
                        refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
