/*
 * Adapts the SDK's int-keyed biometric queries to the shared authenticator client. Each method
 * maps the int to an auth type, then reads enrolled ids, remaining count, remaining time or
 * whether enrolled data is active.
 */
package com.hihonor.securitycenter.applock.authenticator;

import com.hihonor.securitycentersdk.api.BiometricUniformApi;

import auth.AuthType;
import auth.AuthenticatorClient;

import java.util.List;

public class BiometricUniformApiImpl implements BiometricUniformApi {
    /**
     * Only 0 selects face; every other value, such as 1 or -1, falls through to fingerprint.
     */
    private AuthType convertType(int type) {
        return type == 0 ? AuthType.FACE : AuthType.FINGERPRINT;
    }

    @Override
    public List<Integer> getEnrolledIds(int authType) {
        return AuthenticatorClient.InstanceHolder.instance.getAuthenticator(convertType(authType)).getIds();
    }

    @Override
    public int getRemainingNum(int authType) {
        return AuthenticatorClient.InstanceHolder.instance.getState(convertType(authType));
    }

    @Override
    public long getRemainingTime(int authType) {
        return AuthenticatorClient.InstanceHolder.instance.getDelay(convertType(authType));
    }

    @Override
    public boolean hasEnrolledData(int authType) {
        return AuthenticatorClient.InstanceHolder.instance.getAuthenticator(convertType(authType)).isActive();
    }
}
