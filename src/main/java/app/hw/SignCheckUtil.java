/*
 * Checks whether an installed package is signed with an expected certificate. It reads an expected
 * SHA-256 fingerprint from the app's sign.properties asset, hashes the package's first signing
 * certificate, and compares the two strings. Every failure along the way is logged and leaves a
 * value empty, which makes the check return false. bytesToHex sets the fingerprint text format, so
 * stored values must use that same format.
 */
package app.hw;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.log.HwLog2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ConcurrentModificationException;
import java.util.Properties;

public final class SignCheckUtil {

    /**
     * Formats bytes as upper-case hex pairs separated by ':'.
     */
    public static String bytesToHex(byte[] bytes) {
        // A null array yields an empty string, which checkSignature treats as a failed lookup.
        if (bytes == null) {
            HwLog2.errorLog("SignCheckUtil", "byte to hex formatted array is null");
            return "";
        }
        StringBuilder buffer = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // toHexString sign-extends negative bytes. For example, (byte) 0xFF gives "ffffffff",
            // and the length > 2 branch keeps only "ff". A byte of 10 gives "a", which is padded
            // to "0a". So {0x0A, 0xFF} becomes "0A:FF".
            String tmp = Integer.toHexString(bytes[i]);
            int length = tmp.length();
            if (length == 1) {
                tmp = "0" + tmp;
            } else if (length > 2) {
                tmp = tmp.substring(length - 2, length);
            } else {
                // The two-digit case is already correct; it is only logged and kept as is.
                HwLog2.infoLog("SignCheckUtil", "byte to hex format two length");
            }
            buffer.append(tmp.toUpperCase());
            if (i < bytes.length - 1) {
                buffer.append(':');
            }
        }
        return buffer.toString();
    }

    /**
     * Compares the SHA-256 fingerprint of the package's signing certificate with the
     * value stored under the given key in assets/sign.properties.
     */
    public static boolean checkSignature(Context context, String packageName, String key) {
        // One variable serves both the asset stream and the certificate byte stream. Each use is
        // closed in its own finally block.
        Closeable inputStream = null;
        String spSignSha256 = "";
        String certSignSha = "";

        if (context == null) {
            HwLog2.errorLog("SignCheckUtil", "get sign cert info context is null");
        } else {
            Properties properties = new Properties();
            try {
                inputStream = context.getAssets().open("sign.properties");
                properties.load((InputStream) inputStream);
                // A missing key returns null. TextUtils.isEmpty treats that like an empty string,
                // so the check later returns false.
                spSignSha256 = properties.getProperty(key);
            } catch (IOException e) {
                HwLog2.errorLog("SignCheckUtil", "get sign cert info exception");
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    HwLog2.errorLog("SignCheckUtil", "Stream io exception");
                }
            }
        }

        // When context is null, both blocks are skipped and both fingerprints stay empty, so the
        // result is false.
        if (context == null) {
            HwLog2.errorLog("SignCheckUtil", "get getCertSha256Fingerprint info context is null");
        } else {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                HwLog2.errorLog("SignCheckUtil", "getCertificateSHA256Fingerprint NameNotFoundException.");
                packageInfo = null;
            }
            if (packageInfo != null) {
                // Only the first entry of the signatures array is hashed. Any further signers are
                // ignored.
                byte[] siginBytes = packageInfo.signatures[0].toByteArray();
                try {
                    CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                    inputStream = new ByteArrayInputStream(siginBytes);
                    Certificate certificate = certFactory.generateCertificate((InputStream) inputStream);
                    // A certificate that is not X.509 leaves certSignSha empty.
                    if (certificate instanceof X509Certificate) {
                        X509Certificate x509Cert = (X509Certificate) certificate;
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        // The digest covers the DER encoding. The result is upper-case hex pairs
                        // joined by ':', so the property value must be written in that exact form.
                        certSignSha = bytesToHex(messageDigest.digest(x509Cert.getEncoded()));
                    }
                } catch (CertificateException e) {
                    HwLog2.errorLog("SignCheckUtil", "getCertificateSHA256Fingerprint CertificateException");
                } catch (ConcurrentModificationException e) {
                    HwLog2.errorLog("SignCheckUtil", "ConcurrentModificationException");
                } catch (NoSuchAlgorithmException e) {
                    HwLog2.errorLog("SignCheckUtil", "NoSuchAlgorithmException");
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        HwLog2.errorLog("SignCheckUtil", "closing occur io exception");
                    }
                }
            }
        }

        // Either side missing, whether from bad input, an absent key, or an exception, means the
        // signature does not match.
        if (TextUtils.isEmpty(spSignSha256) || TextUtils.isEmpty(certSignSha)) {
            HwLog2.infoLog("SignCheckUtil", "get the certificate of " + packageName + " failed.");
            return false;
        }
        // Only surrounding whitespace is ignored. The comparison is case-sensitive, so a
        // lower-case stored value never matches.
        if (certSignSha.trim().equals(spSignSha256.trim())) {
            return true;
        }
        return false;
    }
}
