package keyguard;

import android.content.Intent;

import applock.keyguard.AutoDismissKeyguardListener;
import applock.util.AppLockLogger;

import com.hihonor.securitycenter.applock.password.AppLockLaunchLockedAppActivity;

/**
 * Two main-thread steps of the keyguard hand-over.
 * With a notifier: delivers a report of the older notify setting, which only tells locked from
 * unlocked, to a callback (onUnlockType when locked, onNotifyStateChanged otherwise).
 * With the auto-dismiss listener: asks again for the app-lock password of the locked app left on
 * top of the keyguard, by starting the app-lock screen for its package, user and task.
 */
public final class UnlockStateFallbackTask implements Runnable {
    private static final String TAG = "UnlockStateFallbackTask";

    public final KeyguardNotifier notifier;
    public final int unlockType;
    public final KeyguardNotifier.UnlockCallback callback;

    public final AutoDismissKeyguardListener listener;
    public final String packageName;
    public final int userId;
    public final int taskId;

    public UnlockStateFallbackTask(KeyguardNotifier notifier, int unlockType,
            KeyguardNotifier.UnlockCallback callback) {
        this.notifier = notifier;
        this.unlockType = unlockType;
        this.callback = callback;
        this.listener = null;
        this.packageName = null;
        this.userId = -1;
        this.taskId = -1;
    }

    public UnlockStateFallbackTask(AutoDismissKeyguardListener listener, String packageName, int userId,
            int taskId) {
        this.notifier = null;
        this.unlockType = 0;
        this.callback = null;
        this.listener = listener;
        this.packageName = packageName;
        this.userId = userId;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        if (listener == null) {
            notifier.dispatchToCallback(0, unlockType, callback, 2);
            return;
        }
        if (packageName == null || packageName.isEmpty() || listener.context == null) {
            AppLockLogger.logWarn(TAG, "no locked package to authenticate");
            return;
        }
        listener.mLockedPackage = packageName;
        listener.mUserId = userId;
        Intent intent = new Intent(listener.context, AppLockLaunchLockedAppActivity.class);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra("android.intent.extra.user_handle_hwex", userId);
        intent.putExtra("android.intent.extra.TASK_ID", taskId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        AppLockLogger.logInfo(TAG, "start auth pkg=", packageName, " user=", userId);
        listener.context.startActivity(intent);
    }
}
