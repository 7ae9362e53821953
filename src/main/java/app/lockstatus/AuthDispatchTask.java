/*
 * Delivers an authentication result in one of two modes. In mode 0 the listener must be the
 * LockStatusManager: under the lock on its listener set, it copies the set and posts one mode-1
 * task per listener to the manager's handler. Any other mode calls onResultReceived on its own
 * listener with the stored values.
 */
package app.lockstatus;

import android.os.Bundle;

import app.permission.listener.PermissionOpListener;

import java.util.HashSet;

/**
 * 验证分发任务
 */
public final class AuthDispatchTask implements Runnable {

    public final PermissionOpListener listener;

    public final int authType;

    public final boolean authApp;

    public final Bundle bundle;

    public final int mode;

    public AuthDispatchTask(PermissionOpListener listener, int authType, boolean authApp, Bundle bundle, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.authType = authType;
        this.authApp = authApp;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                LockStatusManager manager = (LockStatusManager)listener;
                synchronized (manager.listeners) {
                    HashSet<PermissionOpListener> newSets = new HashSet<PermissionOpListener>(manager.listeners);

                    int delay = 0; // 依次错开300ms分发给各监听者
                    final long delayInc = 300L;
                    // Example: three listeners get delays of 300, 600 and 900 ms, in HashSet
                    // iteration order rather than registration order.
                    for (PermissionOpListener listener : newSets) {
                        delay++;
                        manager.handler.postDelayed(new AuthDispatchTask(listener, authType, authApp, bundle, 1), delay * delayInc);
                    }
                }
            } break;

            default:
                listener.onResultReceived(authType, authApp, bundle);
                break;
        }
    }
}
