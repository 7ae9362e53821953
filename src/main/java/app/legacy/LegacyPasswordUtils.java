package app.legacy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.crypto.AesEncryptUtils;
import applock.util.AppLockLogger;
import applock.util.DatabaseSharePrefUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reads the app-lock secrets that older versions kept in the preference table, encrypted with the
 * app-lock AES key of the Android key store (AES/GCM, Base64 IV and ciphertext as written by
 * AesEncryptUtils.encryptText), so they can move to the secure asset store.
 */
public final class LegacyPasswordUtils {
    private static final String TAG = "LegacyPasswordUtils";

    private LegacyPasswordUtils() {
    }

    /**
     * The plain text of the preference dataKey, decrypted with the IV kept under ivKey; "" when
     * either is missing or the data can't be decrypted.
     */
    public static String decryptData(Context context, String dataKey, String ivKey) {
        String cipherText = DatabaseSharePrefUtils.getStringPreference(context, dataKey);
        String iv = DatabaseSharePrefUtils.getStringPreference(context, ivKey);
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(iv)) {
            AppLockLogger.logError(TAG, "decryptData: no stored data");
            return "";
        }
        synchronized (AesEncryptUtils.lock) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                KeyStore.Entry entry = keyStore.getEntry(AesEncryptUtils.KEY_ALIAS, null);
                if (!(entry instanceof KeyStore.SecretKeyEntry)) {
                    AppLockLogger.logError(TAG, "decryptData: no key");
                    return "";
                }
                SecretKey key = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(iv, Base64.DEFAULT)));
                byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
                return new String(plain, StandardCharsets.UTF_8);
            } catch (Exception e) {
                AppLockLogger.logError(TAG, "decryptData exception");
                return "";
            }
        }
    }
}
