/*
 * Applies the boolean result of a LockPatternHelper check to a BiometricAuthFragment. The action
 * code names the check: 0 for a number password verified by length, 1 for the lock-screen
 * password, and any other value for an input pattern. Every success resets the fragment's time
 * keeper and reports input success through doAuthInputSuccess(0, "2"). Failures for actions 1 and
 * others go to handleWrongPassword; a failure for action 0 adjusts the retry state instead.
 */
package app.applock3;

import app.applock.LockPatternHelper;

import applock.util.AppLockLogger;

import ui.FaceAuthClickListener;

public final class BiometricAuthCallback implements LockPatternHelper.ResultCallback, FaceAuthClickListener.Host {
    public final int action;
    public final BiometricAuthFragment fragment;

    public BiometricAuthCallback(BiometricAuthFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean result) {
        switch (action) {
            case 0: {
                BiometricAuthFragment fragment = this.fragment;
                AppLockLogger.logInfo("BiometricAuthFragment", "verifyNumberPasswordByLength result=", Boolean.valueOf(result));
                if (result) {
                    // Only the number-password path sets passwordVerified before notifying; the
                    // pattern path notifies without setting it.
                    fragment.passwordVerified = true;
                    fragment.notifyVerified();
                    if (fragment.mTimeKeeper != null) {
                        fragment.mTimeKeeper.keeper.reset();
                    }
                    fragment.doAuthInputSuccess(0, "2");
                    return;
                } else {
                    // With no time keeper, the failure is only logged and the retry flag is left
                    // unchanged.
                    if (fragment.mTimeKeeper == null) {
                        AppLockLogger.logError("BiometricAuthFragment", "verifyNumberPasswordByLength: mTimeKeeper is null");
                        return;
                    }
                    // With more than one chance left, the retry is not increased and the remaining
                    // chance is queried. For example, 3 chances take this path, while 1 chance
                    // falls through and sets mIncreaseRetry to true.
                    if (fragment.mTimeKeeper.getTimeKeeperChance() > 1) {
                        fragment.mIncreaseRetry = false;
                        fragment.mTimeKeeper.getRemainingChance();
                        return;
                    }
                    fragment.mIncreaseRetry = true;
                    return;
                }
            }
            case 1: {
                BiometricAuthFragment fragment = this.fragment;
                AppLockLogger.logInfo("BiometricAuthFragment", "verifyLockScreenPassword result=", Boolean.valueOf(result));
                if (result) {
                    fragment.mTimeKeeper.keeper.reset();
                    fragment.doAuthInputSuccess(0, "2");
                    return;
                } else {
                    fragment.handleWrongPassword();
                    return;
                }
            }
            default: {
                BiometricAuthFragment fragment = this.fragment;
                AppLockLogger.logInfo("BiometricAuthFragment", "onInputPattern result = ", Boolean.valueOf(result));
                if (result) {
                    fragment.notifyVerified();
                    fragment.mTimeKeeper.keeper.reset();
                    fragment.doAuthInputSuccess(0, "2");
                    return;
                } else {
                    fragment.handleWrongPassword();
                    return;
                }
            }
        }
    }
}
