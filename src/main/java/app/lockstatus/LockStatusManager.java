/*
 * Receives lockout and authentication callbacks as a PermissionOpListener and logs them. Only
 * while its listener set is non-empty, it posts follow-up work to a Handler on the main looper: a
 * ViewUpdateTask for lockout, or a mode-0 AuthDispatchTask for authentication, which then forwards
 * the result to each listener. getInstance lazily creates one shared instance under the class
 * lock, and the manager also reads per-user secure settings.
 */
package app.lockstatus;

import app.notification.ui.ViewUpdateTask;

import applock.util.AppLockLogger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.hihonor.android.provider.SettingsEx;

import app.permission.listener.PermissionOpListener;

import java.util.HashSet;
import java.util.Locale;

public final class LockStatusManager implements PermissionOpListener {
    public static LockStatusManager instance;
    public final HashSet<PermissionOpListener> listeners = new HashSet<>();
    public final Context context;
    public final Handler handler;

    /**
     * Keeps only the application context, so the shared instance does not hold on to the caller's
     * own context.
     */
    public LockStatusManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.handler=new Handler(context.getMainLooper());
    }

    public static synchronized LockStatusManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LockStatusManager(context);
        }
        return instance;
    }

    /**
     * 收到锁定（lockout）的回调
     */
    @Override
    public void onModeChanged(int authType) {
        AppLockLogger.logInfo("LockStatusManager", "onLockout authType=", authType);
        if (listeners.isEmpty()) {
            return;
        }
        handler.post(new ViewUpdateTask(authType, 1, this));
    }

    /**
     * 收到验证成功的回调
     */
    @Override
    public void onResultReceived(int authType, boolean isAuthApp, Bundle bundle) {
        AppLockLogger.logInfo("LockStatusManager", "onAuthenticated authType=", authType, " isAuthApp=", isAuthApp);
        if (listeners.isEmpty()) {
            return;
        }
        handler.post(new AuthDispatchTask(this, authType, isAuthApp, bundle, 0));
    }

    /**
     * Returns an empty string when the setting is unset; otherwise it wraps the value in
     * semicolons, e.g. a value x,y becomes ;x,y;.
     */
    public String getSecureStringForUser(int userId, String name) {
        String value = SettingsEx.Secure.getStringForUser(context.getContentResolver(), name, userId);
        return value == null ? "" : String.format(Locale.ENGLISH, ";%s;", value);
    }
}
