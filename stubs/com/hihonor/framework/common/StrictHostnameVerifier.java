/*
 * Stand-in for com.hihonor.framework.common.StrictHostnameVerifier (the vendor network framework's
 * strict host-name check): the platform's default (RFC 2818) verifier.
 */
package com.hihonor.framework.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class StrictHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
