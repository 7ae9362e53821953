/*
 * Stand-in for com.hihonor.android.coauth.fusion.FusionAuthType (the credential kinds of the
 * vendor's co-authentication service).
 */
package com.hihonor.android.coauth.fusion;

public enum FusionAuthType {
    PIN,
    FINGERPRINT,
    FACE
}
