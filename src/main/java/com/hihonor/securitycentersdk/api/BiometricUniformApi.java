package com.hihonor.securitycentersdk.api;

import java.util.List;

/**
 * @hide
 */
public interface BiometricUniformApi {

    /**
     * int for the type of biometrics, face
     */
    int TYPE_FACE = 0;

    /**
     * int for the type of biometrics, sector(finger)
     */
    int TYPE_FINGER = 1;

    /**
     * get the list of the biometrics enrolled IDs
     *
     * @param bioKeyType The type of biometrics, face or finger
     * @return the list of the biometrics enrolled IDs
     */
    List<Integer> getEnrolledIds(int bioKeyType);

    /**
     * get the number of the biometrics that can be added
     *
     * @param bioKeyType The type of biometrics, face or finger
     * @return the number of the biometrics that can be added
     */
    int getRemainingNum(int bioKeyType);

    /**
     * get the remaining time of the biometric lockout
     *
     * @param bioKeyType The type of biometrics, face or finger
     * @return the time of remaining lockout
     */
    long getRemainingTime(int bioKeyType);

    /**
     * check whether the biometrics is recorded or not
     *
     * @param bioKeyType The type of biometrics, face or finger
     * @return enrolled or not
     */
    boolean hasEnrolledData(int bioKeyType);
}
