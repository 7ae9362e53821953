/*
 * Polls the fragment's authenticator until it stops reporting locked, then starts biometric
 * authentication through the fragment, re-posting itself on the fragment's handler between checks.
 */
package app.applock3;

import applock.util.AppLockLogger;
import app.helper.LogUtil;

public final class KeyguardCheckRunnable implements Runnable {

    public final BiometricAuthFragment fragment;

    public final boolean authFlag;

    public final boolean secondAuthFlag;

    /**
     * A one-element array, so the count survives re-posts and the creator's reference sees every
     * increment.
     */
    public final int[] retryCount;

    public KeyguardCheckRunnable(BiometricAuthFragment biometricAuthFragment, int[] retryCount, boolean authFlag, boolean secondAuthFlag) {
        this.fragment = biometricAuthFragment;
        this.retryCount = retryCount;
        this.authFlag = authFlag;
        this.secondAuthFlag = secondAuthFlag;
    }

    // Waits up to three times 200 ms for the keyguard before starting authentication.
    @Override
    public final void run() {
        // Trace: still locked at counts 0, 1 and 2 gives three re-posts; at count 3 it starts
        // anyway, about 600 ms after the first run.
        if (this.retryCount[0] >= 3 || !this.fragment.mAuthenticator.isLocked()) {
            AppLockLogger.logInfo("BiometricAuthFragment", LogUtil.newBuilder("checkKeyguardToAuth keyguard index = ").append(this.retryCount[0]).toString());
            this.fragment.tryStartBioAuthenticate(this.authFlag, this.secondAuthFlag);
            this.fragment.handler.removeCallbacks(this);
            return;
        }
        int[] counter = this.retryCount;
        counter[0] = counter[0] + 1;
        this.fragment.handler.postDelayed(this, 200L);
    }
}
