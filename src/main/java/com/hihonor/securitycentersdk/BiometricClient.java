/*
 * Exposes one shared BiometricUniformApi that forwards each query to a BiometricUniformApiImpl
 * created by reflection when the holder class is first initialized. If that creation fails with an
 * access or instantiation error, the Optional stays empty and every query returns a neutral
 * default: an empty list, zero, or false. The only state is that Optional, which the private
 * constructor sets once and all four methods read.
 */
package com.hihonor.securitycentersdk;

import android.util.Log;

import com.hihonor.securitycenter.applock.authenticator.BiometricUniformApiImpl;
import com.hihonor.securitycentersdk.api.BiometricUniformApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * @hide
 */
public class BiometricClient implements BiometricUniformApi {

    /**
     * Loaded only when getInstance first touches it, so the client and its delegate are built
     * lazily, and JVM class initialization runs the constructor exactly once.
     */
    public static class Holder {
        private static final BiometricUniformApi INSTANCE = new BiometricClient();

        private Holder() {
        }
    }

    private static final String TAG = "BiometricClient";

    private Optional<BiometricUniformApi> mBiometricUniformApiImpl;

    private BiometricClient() {
        try {
            if (BiometricUniformApi.class.isAssignableFrom(
                BiometricUniformApiImpl.class)) {
                // Needs an accessible no-argument constructor; the two failures caught below are
                // logged and fall through to the empty Optional.
                Object instantObj = BiometricUniformApiImpl.class.newInstance();
                if (instantObj instanceof BiometricUniformApi) {
                    mBiometricUniformApiImpl =
                        Optional.of((BiometricUniformApi) instantObj);
                    return;
                }
            }
        } catch (IllegalAccessException |
                 InstantiationException ignorable) {
            Log.e(TAG, "BiometricUniformApiImpl invoke exception");
        }
        // Reached after a caught exception or a failed type check, so the field is never left
        // null.
        mBiometricUniformApiImpl = Optional.empty();
    }

    public static BiometricUniformApi getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public List<Integer> getEnrolledIds(int type) {
        if (mBiometricUniformApiImpl.isPresent()) {
            return mBiometricUniformApiImpl.get().getEnrolledIds(type);
        }
        // A new mutable list per call, so callers get an empty result rather than null when no
        // delegate exists.
        return new ArrayList<>();
    }

    @Override
    public int getRemainingNum(int type) {
        if (mBiometricUniformApiImpl.isPresent()) {
            return mBiometricUniformApiImpl.get().getRemainingNum(type);
        }
        return 0;
    }

    @Override
    public long getRemainingTime(int type) {
        if (mBiometricUniformApiImpl.isPresent()) {
            return mBiometricUniformApiImpl.get().getRemainingTime(type);
        }
        return 0;
    }

    @Override
    public boolean hasEnrolledData(int type) {
        if (mBiometricUniformApiImpl.isPresent()) {
            return mBiometricUniformApiImpl.get().hasEnrolledData(type);
        }
        return false;
    }
}
