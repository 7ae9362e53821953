/*
 * Stand-in for com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory (the vendor security
 * SDK's TLS helpers); the one called is its strict host-name verifier, which is the platform's default
 * (RFC 2818) verifier.
 */
package com.hihonor.secure.android.common.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SecureSSLSocketFactory {
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER =
            (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
}
