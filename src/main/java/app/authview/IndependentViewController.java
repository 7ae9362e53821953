package app.authview;

import android.os.Bundle;

/**
 * A biometric view shown in a window of its own, over the app-lock screen (the in-screen
 * fingerprint mask).
 */
public interface IndependentViewController extends AuthViewBase {

    /**
     * Told when the full view is up, with the arguments to start the authentication
     * ("fingerprintAuthType").
     */
    interface Callback {
        void onFullViewShown(Bundle bundle);
    }
}
