/*
 * Stand-in for com.hihonor.android.hardware.fingerprint.FingerprintManagerEx (the vendor SDK's
 * fingerprint extras). Sensor and enrolment hand on to android.hardware.fingerprint.FingerprintManager;
 * the vendor's in-screen and dual sensors are absent.
 */
package com.hihonor.android.hardware.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.Fingerprint;
import android.hardware.fingerprint.FingerprintManager;

import java.util.ArrayList;
import java.util.List;

public class FingerprintManagerEx {
    /** Android locks fingerprint out after this many failed attempts in a row. */
    private static final int MAX_FAILED_ATTEMPTS = 5;

    private final FingerprintManager mManager;

    public FingerprintManagerEx(Context context) {
        mManager = context.getSystemService(FingerprintManager.class);
    }

    public boolean isFingerSensorDetected() {
        return mManager != null && mManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return mManager != null && mManager.hasEnrolledFingerprints();
    }

    /** Enrolment on one sensor of a dual-sensor device; only sensor 0 exists here. */
    public boolean hasEnrolledFingerprints(int sensorId) {
        return sensorId == 0 && hasEnrolledFingerprints();
    }

    public List<Integer> getFingerIds() {
        List<Integer> ids = new ArrayList<>();
        if (mManager != null) {
            List<Fingerprint> prints = mManager.getEnrolledFingerprints();
            if (prints != null) {
                for (Fingerprint print : prints) {
                    ids.add(print.getBiometricId());
                }
            }
        }
        return ids;
    }

    public int getRemainingNum() {
        return MAX_FAILED_ATTEMPTS;
    }

    public long getRemainingTime() {
        return 0;
    }

    public void resetFingerprintTimeout() {
    }

    public String getAuthenticatedPackage() {
        return null;
    }

    public static boolean hasFingerprintInScreen() {
        return false;
    }

    public static boolean isSupportDualFingerprint() {
        return false;
    }

    /** Left, top, right and bottom of an in-screen sensor; there is none. */
    public static int[] getHardwarePosition() {
        return null;
    }
}
