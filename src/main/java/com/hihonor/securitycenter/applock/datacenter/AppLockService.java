package com.hihonor.securitycenter.applock.datacenter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import app.applock2.LoadingMonitorThread;
import app.context2.SystemUtils;
import app.dispatch3.TaskRunnable;
import applock.keyguard.AutoDismissKeyguardListener;
import applock.util.AppLockLogger;
import keyguard.KeyguardNotifier;

/**
 * The app-lock background service, started by AppLockModule in the service process when a password
 * is set, and after app lock is turned on. It follows the keyguard (lock, unlock type, occluded
 * screens) through AutoDismissKeyguardListener so locked apps are locked again, and on start clears
 * the unlocks left from before and brings the lock list in step with the installed apps.
 */
public final class AppLockService extends Service {
    private static final String TAG = "AppLockService";

    /**
     * How the service is started again after the system stopped it: kept running.
     */
    public static final int DEFAULT_VALUE = START_STICKY;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public AutoDismissKeyguardListener keyguardListener;

    @Override
    public void onCreate() {
        super.onCreate();
        if (SystemUtils.appContext == null) {
            SystemUtils.appContext = getApplicationContext();
        }
        AppLockLogger.logInfo(TAG, "onCreate");
        keyguardListener = new AutoDismissKeyguardListener(this, handler);
        getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("keyguard_occluded_notify"), false, keyguardListener);
        KeyguardNotifier notifier = KeyguardNotifier.getInstance(getApplicationContext());
        notifier.addUnlockCallback(keyguardListener, handler);
        notifier.addScreenCallback(keyguardListener, handler);
        // The data work runs after onCreate returns, off the start of the service.
        handler.post(new TaskRunnable(15, this));
    }

    /**
     * Clears the stale unlock data and syncs the lock list, each on its own thread.
     */
    public void runPending() {
        new CleanTrashDataThread(getApplicationContext()).start();
        new LoadingMonitorThread(getApplicationContext()).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return DEFAULT_VALUE;
    }

    @Override
    public void onDestroy() {
        AppLockLogger.logInfo(TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
        if (keyguardListener != null) {
            getContentResolver().unregisterContentObserver(keyguardListener);
            KeyguardNotifier notifier = KeyguardNotifier.getInstance(getApplicationContext());
            notifier.removeUnlockCallback(keyguardListener);
            notifier.removeScreenCallback(keyguardListener);
            keyguardListener = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
