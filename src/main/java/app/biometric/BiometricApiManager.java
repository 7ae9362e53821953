/*
 * Reports which fingerprint and face credentials the app lock can use, and whether each is ready.
 * Every query falls back to false or an empty list when the context, the fingerprint system
 * feature or the face property is missing. Face and fingerprint ID lists and readiness come from
 * the per-type authenticator of the shared AuthenticatorClient instance. Enrollment and
 * dual-sensor checks go to FingerprintManagerEx directly. The face property read at class load is
 * the only state.
 */
package app.biometric;

import applock.util.AppLockLogger;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import auth.AuthenticatorClient;
import auth.AuthType;

import java.util.ArrayList;
import java.util.List;

public final class BiometricApiManager {
    private static final String TAG = "BiometricApiManager";

    /**
     * Read once when the class loads and false when the property is unset, so isFaceReady follows
     * this value for the life of the process.
     */
    public static final boolean faceRecognitionEnabled =
            SystemPropertiesEx.getBoolean("ro.config.face_recognition", false);

    @NonNull
    public static List<Integer> getFingerBiometricIds(Context context) {
        int size = 0;
        PackageManager pm;
        // pm is assigned inside the condition, and short-circuiting means hasSystemFeature is
        // reached only when the context and pm are both non-null.
        if (context == null || (pm = context.getPackageManager()) == null
                || !pm.hasSystemFeature("android.hardware.fingerprint")) {
            AppLockLogger.logInfo(TAG, "getFingerBiometricId no fingerprint");
            return new ArrayList<>();
        }
        List<Integer> result = AuthenticatorClient.InstanceHolder.instance
                .getAuthenticator(AuthType.FINGERPRINT).getIds();
        if (result != null) {
            size = result.size();
        }
        AppLockLogger.logInfo(TAG, "getFingerBiometricId: size = ", size);
        // Honors @NonNull: a null list from the authenticator becomes a new empty list, and the
        // log above then shows size 0.
        return result != null ? result : new ArrayList<>();
    }

    public static boolean isDualFingerprintSupported() {
        return FingerprintManagerEx.isSupportDualFingerprint();
    }

    /**
     * id selects the sensor queried on a dual-fingerprint device and is passed through unchanged;
     * each call builds a new FingerprintManagerEx.
     */
    public static boolean hasEnrolledFingerprints(int id, Context context) {
        if (context == null) {
            AppLockLogger.logError(TAG, "fingerprint context is null");
            return false;
        }
        FingerprintManagerEx fingerprintManager = new FingerprintManagerEx(context);
        boolean hasEnrolledFingerprintsFromDualDevice = fingerprintManager
                .hasEnrolledFingerprints(id);
        AppLockLogger.logInfo(TAG, "hasEnrolledFingerprintsFromDualDevice targetDevice=", id,
                " has Enrolled ? ", hasEnrolledFingerprintsFromDualDevice);
        return hasEnrolledFingerprintsFromDualDevice;
    }

    public static boolean isFingerReady(Context context) {
        PackageManager pm;
        // Same gate as getFingerBiometricIds, so a device without the fingerprint feature never
        // reaches the authenticator.
        if (context == null || (pm = context.getPackageManager()) == null
                || !pm.hasSystemFeature("android.hardware.fingerprint")) {
            AppLockLogger.logInfo(TAG, "isFingerReady no fingerprint");
            return false;
        }
        return AuthenticatorClient.InstanceHolder.instance.getAuthenticator(AuthType.FINGERPRINT).isActive();
    }

    @NonNull
    public static List<Integer> getFaceBiometricIds(Context applicationContext) {
        int size = 0;
        // The context is only null-checked here; unlike isFaceReady, faceRecognitionEnabled is not
        // consulted before asking the face authenticator.
        if (applicationContext == null) {
            return new ArrayList<>();
        }
        List<Integer> result = AuthenticatorClient.InstanceHolder.instance
                .getAuthenticator(AuthType.FACE).getIds();
        if (result != null) {
            size = result.size();
        }
        AppLockLogger.logInfo(TAG, "getFaceBiometricId: size = ", size);
        return result != null ? result : new ArrayList<>();
    }

    public static boolean isFaceReady(Context context) {
        // The property is checked before the context, so a device without face recognition returns
        // false even for a null context, without logging.
        if (!faceRecognitionEnabled) {
            return false;
        }
        if (context == null) {
            AppLockLogger.logError(TAG, "face context is null");
            return false;
        }
        return AuthenticatorClient.InstanceHolder.instance.getAuthenticator(AuthType.FACE).isActive();
    }
}
