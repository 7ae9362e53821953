/*
 * Turns a double tap into the start of face authentication on the host's BiometricAuthFragment.
 * getClickListener wraps this listener in a ViewClickDispatcher on first use and reuses that
 * wrapper afterwards. onClick compares each tap time with lastClickTime, and the stored time is
 * reset to 0 after a start so a quick third tap counts as a new first tap.
 */
package ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;

import auth.AuthType;

import perf.PerfTraceLogger;
import app.applock3.BiometricAuthCallback;
import app.applock3.BiometricAuthFragment;

public final class FaceAuthClickListener
        implements View.OnClickListener {
    public ViewClickDispatcher cachedListener;
    /**
     * Cast to BiometricAuthCallback in onClick; the constructor only accepts that type, so the
     * cast holds.
     */
    public final FaceAuthClickListener.Host host;
    /**
     * Zero at first, so the first tap is always far more than 300 ms after it and never starts
     * authentication.
     */
    public long lastClickTime = 0L;

    public FaceAuthClickListener(@NonNull BiometricAuthCallback host) {
        this.host = host;
    }

    @NonNull
    public final View.OnClickListener getClickListener() {
        if (this.cachedListener == null) {
            this.cachedListener = new ViewClickDispatcher(10, this);
        }

        return this.cachedListener;
    }

    // A second tap within 300 ms starts face authentication.
    @Override
    public final void onClick(View view) {
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp - this.lastClickTime < 300L) {
            BiometricAuthFragment fragment = ((BiometricAuthCallback) this.host).fragment;
            // Refreshes the lock state before the flags below are read.
            fragment.updateBiometricIsLockValue();
            boolean isFaceAuthRunning = fragment.mFaceAuth;
            boolean isAuthStarted = true;
            // Starts only when no face run is active, auth has not finished and an authenticator
            // exists. The running flag is set on start so a repeat double tap cannot start it
            // again.
            if (!isFaceAuthRunning && !fragment.mIdentified.get() && fragment.mAuthenticator != null) {
                if (fragment.mAuthenticator != null) {
                    PerfTraceLogger.log("startFaceAuthenticate",
                            "\u8bfb\u53d6\u751f\u7269\u7279\u5f81\u8bc6\u522b\u4fe1\u606f \u4eba\u8138\u8bc6\u522b");
                    fragment.mAuthenticator.authenticate(AuthType.FACE, null);
                    fragment.mFaceAuth = true;
                }
            } else {
                isAuthStarted = false;
            }

            // Example: taps at 1000 and 1200 ms differ by 200 ms, authentication starts, and the
            // stored time becomes 0, so a tap at 1250 ms is not seen as another double tap.
            if (isAuthStarted) {
                currentTimestamp = 0L;
            }
        }

        this.lastClickTime = currentTimestamp;
    }


    public interface Host {
    }
}
