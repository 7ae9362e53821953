/*
 * Deferred task that resumes biometric authentication on a BiometricAuthFragment, passing on the
 * two flags given at construction.
 */
package app.applock3;

import android.app.Activity;

import auth.AuthenticatorHandler;

public final class BiometricAuthRetryRunnable implements Runnable {
    public final boolean checkFirst;
    public final BiometricAuthFragment fragment;
    public final boolean forceRefresh;

    public BiometricAuthRetryRunnable(BiometricAuthFragment mainWindow, boolean authWaitCheckBind, boolean needRemindCheckBind) {
        fragment = mainWindow;
        checkFirst = authWaitCheckBind;
        forceRefresh = needRemindCheckBind;
    }


    @Override
    public final void run() {
        BiometricAuthFragment fragment = this.fragment;
        boolean checkFirst = this.checkFirst;
        boolean forceRefresh = this.forceRefresh;
        Activity activity = fragment.getActivity();
        // By the time this runs, the fragment may be detached or its activity closing, so it
        // returns without touching the authenticator.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AuthenticatorHandler mBiometricAuthenticator = fragment.mAuthenticator;
        // Resumes only when an authenticator exists and is not locked, the fragment allows
        // resuming, and mAuthResumed does not already mark authentication as resumed.
        if (mBiometricAuthenticator != null && !mBiometricAuthenticator.isLocked() && fragment.canResumeBiometric() && !fragment.mAuthResumed.get()) {
            fragment.resumeBiometricAuthenticate(checkFirst, forceRefresh);
        }
    }
}
