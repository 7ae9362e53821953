/*
 * Base for biometric-authentication screens. It marks the window private before the base onCreate,
 * and when a subclass requires biometric auth it listens for the device unlock broadcast from
 * onPostCreate until onDestroy. On unlock it resumes authentication in the BiometricAuthFragment
 * tagged "BIO_FRAG_TAG", but only if that fragment's authentication is resumed and a fingerprint
 * is bound. checkPasswordValid picks the password-validity check that matches the stored password
 * type.
 */
package com.hihonor.securitycenter.applock.password.base;

import app.applock3.BiometricAuthFragment;
import app.check.ProfileUtils;
import app.crypto.AppLockPwdUtils;
import app.ui.ScreenRecordGuard;
import applock.util.AppLockLogger;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BiometricAuthBaseActivity extends AppLockBaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set only after registerReceiver succeeds. It is cleared before unregisterReceiver, so a
     * throwing unregister is not retried.
     */
    public boolean isReceiverRegistered = false;

    /**
     * One receiver per activity; unregisterReceiver needs this same instance.
     */
    public UserPresentReceiver userPresentReceiver = new UserPresentReceiver();

    @Override
    public final boolean isNotAuthPasswordActivity() {
        return false;
    }

    @Override
    public final boolean isNotBindFingerprintActivity() {
        return false;
    }

    public final boolean checkPasswordValid() {
        boolean isValid;
        final Context context = this;
        // Type 2 is the one logged as TYPE_LOCKSCREEN and is valid only if a lock-screen password
        // is bound. Every other type uses the fault-tolerant password-set check.
        if (AppLockPwdUtils.getPasswordType(context) == 2) {
            AppLockLogger.logInfo("AppLockPwdUtils", "checkPasswordIsValid passwordType is TYPE_LOCKSCREEN");
            isValid = AppLockPwdUtils.isBindLockScreenPassword(context);
        } else {
            isValid = AppLockPwdUtils.isPasswordSetWithFaultTolerance(context);
        }
        return isValid;
    }

    public abstract boolean isBiometricAuthRequired();

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate runs the owner check and may call finish. The receiver is registered
        // in onPostCreate, once subclasses have finished onCreate, and is removed in onDestroy.
        ScreenRecordGuard.setPrivateFlag(this);
        super.onCreate(bundle);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // isBiometricAuthRequired is read once here, so a later change in its result does not
        // register or drop the receiver.
        if (isBiometricAuthRequired()) {
            IntentFilter intentFilter = ProfileUtils.buildIntentFilter(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, intentFilter);
            isReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a receiver registered in onPostCreate is unregistered. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, which is only
        // logged.
        if (isReceiverRegistered) {
            AppLockLogger.logInfo("BiometricAuthBaseActivity", "unregisterReceiver");
            try {
                isReceiverRegistered = false;
                unregisterReceiver(userPresentReceiver);
            } catch (IllegalArgumentException e) {
                AppLockLogger.logError("BiometricAuthBaseActivity", "unregisterReceiver IllegalArgumentException");
            }
        }
    }

    private class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null context or intent, or an empty action, is ignored.
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // A finishing activity does not restart authentication.
            if (Intent.ACTION_USER_PRESENT.equals(action) && !BiometricAuthBaseActivity.this.isFinishing()) {
                AppLockLogger.logInfo("BiometricAuthBaseActivity", "onReceive ACTION_USER_PRESENT");
                Activity activity = BiometricAuthBaseActivity.this;
                Fragment fragment = activity.getFragmentManager().findFragmentByTag("BIO_FRAG_TAG");
                if (fragment instanceof BiometricAuthFragment) {
                    BiometricAuthFragment biometricFragment = (BiometricAuthFragment) fragment;
                    AppLockLogger.logInfo("BiometricAuthFragment", "resumeBiometricAuthImmediately");
                    // Authentication restarts only when mAuthResumed is set and mIsBindPrint is
                    // true; otherwise the skip is logged with the resumed state.
                    if (biometricFragment.mAuthResumed.get() && biometricFragment.mIsBindPrint) {
                        biometricFragment.resumeBiometricAuthenticate(false, true);
                    } else {
                        AppLockLogger.logInfo("BiometricAuthFragment",
                                "already paused not to resumeBiometricAuthenticate or not finger view mIsResumed=",
                                biometricFragment.mAuthResumed.get());
                    }
                }
            }
        }
    }
}
