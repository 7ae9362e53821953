package applock.view;

import android.app.Activity;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;

import app.lock.input.VerifyOptions;

/**
 * Picks the biometric view controller of the app-lock screen from what is linked to app lock:
 * face alone, face with an in-screen fingerprint sensor, face with another sensor, or fingerprint
 * alone (under the screen or outside it).
 */
public final class FingerprintControllerFactory {
    private FingerprintControllerFactory() {
    }

    public static AbstractViewController create(Activity activity, VerifyOptions options) {
        int authType = options.getAccessType();
        boolean dark = options.isBlurTheme();
        boolean face = options.isSupportFace();
        boolean finger = options.isSupportFinger();
        if (face && finger) {
            if (FingerprintManagerEx.hasFingerprintInScreen()) {
                return new FaceInScreenFingerViewController(activity, authType, dark);
            }
            return new FaceAndFingerViewController(activity, authType, dark);
        }
        if (face) {
            return new FaceViewController(activity, authType, dark);
        }
        if (FingerprintManagerEx.hasFingerprintInScreen()) {
            return new InScreenFingerprintViewController(activity, authType, dark);
        }
        return new BackFingerViewController(activity, authType, dark);
    }
}
