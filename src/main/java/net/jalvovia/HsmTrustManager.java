/*
 * X509 trust manager that hands server and client checks to a HiHonorX509TrustManager built from a
 * root store bundled in the app's assets. The constructor loads that store once; any failure is
 * logged and leaves the delegate null. Without a delegate, checkServerTrusted rejects every chain
 * and getAcceptedIssuers returns an empty array.
 */
package net.jalvovia;

import android.content.Context;
import android.util.Log;

import app.context2.SystemUtils;

import com.hihonor.secure.android.common.ssl.HiHonorX509TrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

public final class HsmTrustManager implements X509TrustManager {
    /**
     * Shared zero-length array, so getAcceptedIssuers never returns null.
     */
    public static final java.security.cert.X509Certificate[] EMPTY_CERTS = new java.security.cert.X509Certificate[0];
    public HiHonorX509TrustManager trustManager = null;

    public HsmTrustManager() {
        String exStr = null;
        Context ctx = SystemUtils.appContext;
        // With no application context or asset manager, no store is loaded and nothing is logged.
        if (ctx != null && ctx.getAssets() != null) {
            try {
                InputStream bksIs = ctx.getAssets().open("rootcas.bks");
                this.trustManager = new HiHonorX509TrustManager(bksIs, "");
            } catch (CertificateException e) {
                exStr = "Exception: trustManager is empty.";
            } catch (NoSuchAlgorithmException e) {
                exStr = "Exception: no such algorithm.";
            } catch (KeyStoreException e) {
                exStr = "Exception: keystore exception.";
            } catch (IOException e) {
                exStr = "Exception: open bks fail.";
            } catch (IllegalArgumentException e) {
                exStr = "Exception: input stream or trustPwd is null.";
            }
            // Each caught failure is logged under one tag, and the object is still built, just
            // without a delegate.
            if (exStr != null) {
                Log.e("RainbowSDK_HsmTrustManager", exStr);
            }
        }
    }

    @Override
    public final void checkClientTrusted(java.security.cert.X509Certificate[] certificates, String authType) throws CertificateException {
        if (this.trustManager != null) {
            this.trustManager.checkClientTrusted(certificates, authType);
        }
    }

    @Override
    public final void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
        if (this.trustManager != null) {
            try {
                this.trustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                Log.e("RainbowSDK_HsmTrustManager", "Exception: " + ce.getMessage());
                throw ce;
            }
        } else {
            // With no store loaded, no server chain can be verified, so each one is rejected.
            throw new CertificateException("Exception: no trust manager available.");
        }
    }

    @Override
    public final java.security.cert.X509Certificate[] getAcceptedIssuers() {
        return this.trustManager != null ? this.trustManager.getAcceptedIssuers() : EMPTY_CERTS;
    }

}
