/*
 * Posted task whose action code picks one BiometricAuthFragment operation. Action 0 starts
 * fingerprint auth with a null argument, 1 through 4 refresh the password state, and 5 shows the
 * in-screen mask view. Any other value checks whether the password setup or the biometric bindings
 * changed since the fragment recorded them; if so, it replaces any pending message 5 on the
 * fragment's handler with a new one.
 */
package app.applock3;

import app.applock.LockPatternHelper;

import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;

public final class BiometricAuthRunnable implements Runnable {
    public final BiometricAuthFragment fragment;
    public final int action;

    public BiometricAuthRunnable(BiometricAuthFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                this.fragment.doStartAuthFingerprint(null);
                return;
            case 1:
                this.fragment.refreshPasswordState();
                return;
            case 2:
                this.fragment.refreshPasswordState();
                return;
            case 3:
                this.fragment.refreshPasswordState();
                return;
            case 4:
                this.fragment.refreshPasswordState();
                return;
            case 5:
                this.fragment.showInScreenMaskView();
                return;
            default: {
                BiometricAuthFragment fragment = this.fragment;
                int inputMode = fragment.getPasswordLength();
                // A type change is found first from the password length differing from
                // passwordType. Then, only when passwordType is 2, it is found from the
                // lock-screen password type differing from lockType.
                boolean isSetTypeChange = inputMode != fragment.passwordType;
                if (!isSetTypeChange) {
                    if (fragment.passwordType == 2
                            && LockPatternHelper.getInstance(fragment.context).getPasswordType() != fragment.lockType) {
                        AppLockLogger.logInfo("BiometricAuthFragment", "focus changed lock screen password type change");
                        isSetTypeChange = true;
                    }
                } else {
                    AppLockLogger.logInfo("BiometricAuthFragment", "focus changed password type change");
                }
                if (!isSetTypeChange) {
                    boolean activityBindOk = BiometricBindUtils.isFingerBindForActivity(fragment.getActivity());
                    boolean contextBindOk = BiometricBindUtils.isFaceBound(fragment.context, true);
                    // nothing to refresh while the bind states still hold
                    if ((!fragment.mIsBindPrint || activityBindOk) && (!fragment.mIsBindFace || contextBindOk)) {
                        return;
                    }
                }
                // Removing before sending means repeated triggers leave one message 5 queued
                // instead of stacking refreshes.
                fragment.handler.removeMessages(5);
                fragment.handler.obtainMessage(5).sendToTarget();
                return;
            }
        }
    }
}
