/*
 * Stand-in for com.hihonor.secure.android.common.ssl.HiHonorX509TrustManager (the vendor security
 * SDK's trust manager over a bundled BKS trust store). Loads the store and hands certificate checks on
 * to the platform's X509 TrustManagerFactory for it.
 */
package com.hihonor.secure.android.common.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HiHonorX509TrustManager implements X509TrustManager {
    private final X509TrustManager mDelegate;

    public HiHonorX509TrustManager(InputStream trustStore, String password)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        if (trustStore == null || password == null) {
            throw new IllegalArgumentException("input stream or trustPwd is null");
        }
        KeyStore keyStore = KeyStore.getInstance("BKS");
        try {
            keyStore.load(trustStore, password.toCharArray());
        } finally {
            trustStore.close();
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new CertificateException("trustManager is empty");
        }
        mDelegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDelegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDelegate.getAcceptedIssuers();
    }
}
