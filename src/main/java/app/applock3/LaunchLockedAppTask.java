/*
 * Runs one of three deferred jobs for AuthLaunchLockedAppActivity, chosen by the source code given
 * at construction. Source 0 checks that an app-lock password is still valid; when it is not, app
 * lock is reset and the pending launch is checked right away. Source 1 completes the delayed setup
 * of base data, ring side mode, the app-lock observer and, optionally, the auth-finish receiver.
 * Any other value finishes the activity once the screen is interactive and no keyguard reports
 * locked.
 */
package app.applock3;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.crypto.AppLockPwdUtils;

import applock.util.AppLockLogger;
import applock.util.RingAdjustUtils;

import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;

import keyguard.KeyguardNotifier;

public final class LaunchLockedAppTask implements Runnable {
    public final AuthLaunchLockedAppActivity activity;

    public LaunchLockedAppTask(AuthLaunchLockedAppActivity activity, int sourceSystem) {
        source = sourceSystem;
        this.activity = activity;
    }

    public final int source;

    @Override
    public final void run() {
        switch (source) {
            case 0: {
                AuthLaunchLockedAppActivity activity = this.activity;
                if (!activity.checkPasswordValid()) {
                    AppLockLogger.logWarn("AuthLaunchLockedAppActivity", activity.logTag + "password is empty, start application directly");
                    // App lock is reset with false before checkPendingIntent runs, matching the
                    // log message that the application is started directly.
                    AppLockPwdUtils.resetAppLock(activity.getApplicationContext(), false);
                    activity.checkPendingIntent();
                    return;
                }
                return;
            }
            case 1: {
                AuthLaunchLockedAppActivity activity = this.activity;
                activity.initBaseData();
                RingAdjustUtils.setRingSideMode(activity.getWindow());
                Intent intent = activity.getIntent();
                activity.registerAppLockObserver(true);
                // The auth-finish receiver is registered only when the launching intent set
                // supportKgAuth, which defaults to false.
                if (intent.getBooleanExtra("supportKgAuth", false)) {
                    activity.registerAuthFinishReceiver(true);
                }
                // Writes 3 into the shared static BrainUtils.lastState, where any other reader of
                // that field sees it.
                BrainUtils.lastState = 3;
                AppLockLogger.logInfo("AuthLaunchLockedAppActivity", " delayInitPrams data finish .....");
                return;
            }
            default: {
                AuthLaunchLockedAppActivity activity = this.activity;
                boolean isScreenOn;
                boolean isKeyguardLocked;
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                // A missing power or keyguard service counts as screen off or keyguard unlocked
                // respectively.
                isScreenOn = powerManager != null ? powerManager.isInteractive() : false;
                isKeyguardLocked = keyguardManager != null ? keyguardManager.isKeyguardLocked() : false;
                // finish only while the screen is on and unlocked
                boolean canFinish;
                // The keyguard is checked through both KeyguardManager and KeyguardNotifier, and
                // either one reporting locked keeps the activity open. For example, screen on with
                // KeyguardManager unlocked but the notifier locked gives canFinish false.
                canFinish = isScreenOn && !isKeyguardLocked && !KeyguardNotifier.getInstance(SystemUtils.appContext).isKeyguardLocked();
                // The isFinishing check avoids calling finish again on an activity that is already
                // closing.
                if (canFinish && !activity.isFinishing()) {
                    AppLockLogger.logInfo("AuthLaunchLockedAppActivity", "onStop --> finish");
                    activity.finish();
                    return;
                }
                return;
            }
        }
    }
}
