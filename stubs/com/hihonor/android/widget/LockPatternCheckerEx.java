/*
 * Stand-in for com.hihonor.android.widget.LockPatternCheckerEx (the vendor SDK's asynchronous
 * lock-screen credential check). Hands the check on to the framework's LockPatternUtils on a
 * background thread and reports the outcome (and any throttling timeout) to the callback on the main
 * thread, as Android's own checker does.
 */
package com.hihonor.android.widget;

import android.os.Handler;
import android.os.Looper;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

public class LockPatternCheckerEx {
    /** Told whether the credential matched, and how long further attempts are blocked (ms). */
    public interface OnCheckCallback {
        void onChecked(boolean success, int timeout);
    }

    public static void checkPasswordByType(LockPatternUtils utils, String password, int userId, int typeLevel,
            OnCheckCallback callback) {
        new Thread(() -> {
            boolean success = false;
            int timeout = 0;
            try (LockscreenCredential credential = HwLockPatternUtilsEx.toCredential(utils, password, userId)) {
                success = utils.checkCredential(credential, userId, null);
            } catch (LockPatternUtils.RequestThrottledException e) {
                timeout = e.getTimeoutMs();
            }
            if (callback != null) {
                boolean matched = success;
                int blockedFor = timeout;
                new Handler(Looper.getMainLooper()).post(() -> callback.onChecked(matched, blockedFor));
            }
        }, "LockPatternChecker").start();
    }
}
