/*
 * Maps a click on the biometric unlock screen to a fragment action chosen by the code given at
 * construction. Codes 0 and 3 call prepareBiometricAuth(true). Code 1 passes the host activity, if
 * there is one, to a RiskActionConsumer built with 4. Code 2 leaves single hand mode and queues a
 * BiometricAuthRunnable on the fragment's handler. Every other code stops fingerprint
 * authentication.
 */
package app.applock3;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;

import app.antivirus.ui.RiskActionConsumer;
import app.lock.input.PasswordInputController;
import app.ui.SingleHandModeUtils;
import auth.AuthType;
import auth.AuthenticatorHandler;

public final class AuthClickListener implements View.OnClickListener {

    public final int action;

    public final BiometricAuthFragment fragment;

    public AuthClickListener(BiometricAuthFragment biometricAuthFragment, int action) {
        this.action = action;
        this.fragment = biometricAuthFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.prepareBiometricAuth(true);
                return;
            case 1:
                this.fragment.getActivityOptional().ifPresent(new RiskActionConsumer(4));
                return;
            case 2:
                BiometricAuthFragment biometricAuthFragment = this.fragment;
                // Stays 0 unless single hand mode was on, so the runnable is only queued behind
                // the current click; otherwise it runs 300 ms after the setting is cleared.
                int delay = 0;
                // Leave single hand mode first and give it time to settle.
                if (SingleHandModeUtils.isSingleHandModeOn(biometricAuthFragment.getActivity())) {
                    ContentResolver contentResolver = biometricAuthFragment.getActivity().getContentResolver();
                    Settings.Global.putString(contentResolver, "single_hand_mode", "");
                    delay = 300;
                }
                PasswordInputController passwordInputController = biometricAuthFragment.passwordController;
                if (passwordInputController != null) {
                    passwordInputController.hideKeyboard();
                }
                biometricAuthFragment.handler.postDelayed(new BiometricAuthRunnable(biometricAuthFragment, 5), delay);
                return;
            case 3:
                this.fragment.prepareBiometricAuth(true);
                return;
            default:
                AuthenticatorHandler authenticatorHandler = this.fragment.mAuthenticator;
                if (authenticatorHandler != null) {
                    authenticatorHandler.cancel(AuthType.FINGERPRINT);
                }
                // Set even when mAuthenticator is null, so the fragment treats fingerprint as
                // paused whether or not a cancel was sent.
                this.fragment.mFingerAuthPaused = true;
                return;
        }
    }
}
