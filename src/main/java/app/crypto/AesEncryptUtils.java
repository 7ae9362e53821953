/*
 * Creates or fetches one AES-256 key in the Android keystore under KEY_ALIAS, and uses it to
 * encrypt PBKDF2-formatted text with AES-GCM, returning the IV and ciphertext as Base64 strings.
 * The caller gets the key from createKey and passes it to encryptText. Keystore setup and cipher
 * work both synchronize on the shared static lock. Failures are logged, not thrown: createKey
 * returns an empty Optional, and encryptText returns an array whose slots stay null.
 */
package app.crypto;

import applock.util.AppLockLogger;

import app.helper.SystemHelper;

import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.android.app.GtaPkgNameConstant;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES加密工具
 */
public final class AesEncryptUtils {
    /**
     * GCM needs no padding, and the provider picks a fresh IV each time the cipher is initialised
     * for encryption; encryptText reads that IV back with getIV.
     */
    private static final String CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    private static final String TAG = "AesEncryptUtils";
    /**
     * Chosen once at class load from SystemHelper.isNotOptb156(). createKey looks up only this
     * exact alias, so changing either string makes a key stored under the old alias unreachable.
     */
    public static final String KEY_ALIAS =
            SystemHelper.isNotOptb156() ? "com.hihonor.securitycenter.applock.aes_key_alias" :
                    "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".securitycenter.applock.aes_key_alias";
    /**
     * Shared monitor that serializes keystore access in createKey and cipher use in encryptText
     * across threads.
     */
    public static final Object lock = new Object();

    /**
     * Sets setCriticalToDeviceEncryption(true) through reflection. Any failure (method absent,
     * access denied, invocation error) is only logged and leaves the builder as it was, so build()
     * still succeeds without the flag.
     */
    public static void enableCriticalDeviceEncryption(KeyProtection.Builder builder) {
        String msg = "invoke reflection other exception";
        try {
            KeyProtection.Builder.class.getMethod("setCriticalToDeviceEncryption", boolean.class)
                    .invoke(builder, Boolean.TRUE);
            return;
        } catch (IllegalAccessException exception) {
            msg = "invoke reflection exception";
        } catch (Exception exception) {
            // catch other exception
        }
        AppLockLogger.logError(TAG, msg);
    }

    /**
     * Returns the stored key when the alias already exists; otherwise it generates a key, imports
     * it under KEY_ALIAS and returns the keystore's handle to it. Any exception yields
     * Optional.empty.
     */
    public static Optional<SecretKey> createKey() {
        synchronized (lock) {
            String msg;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // An AndroidKeyStore instance must be loaded before use; it takes no stream or
                // password.
                keyStore.load(null);
                // An existing entry is never replaced, so a non-secret entry under this alias
                // keeps returning empty.
                if (keyStore.containsAlias(KEY_ALIAS)) {
                    AppLockLogger.logInfo(TAG, "createKey key already exists");
                    Key key = keyStore.getKey(KEY_ALIAS, null);
                    if (key instanceof SecretKey) {
                        return Optional.of((SecretKey) key);
                    }
                    AppLockLogger.logError(TAG, "createKey empty key");
                    return Optional.empty();
                }
                AppLockLogger.logInfo(TAG, "createKey");
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(256, new SecureRandom());
                // Purpose 3 is PURPOSE_ENCRYPT (1) | PURPOSE_DECRYPT (2). The block mode and
                // padding must match CIPHER_ALGORITHM, or cipher init with this key fails.
                KeyProtection.Builder keyProtectionBuilder = new KeyProtection.Builder(3)
                        .setBlockModes("GCM")
                        .setEncryptionPaddings("NoPadding");
                enableCriticalDeviceEncryption(keyProtectionBuilder);
                KeyProtection input = keyProtectionBuilder.build();
                keyStore.setEntry(KEY_ALIAS, new KeyStore.SecretKeyEntry(keyGenerator.generateKey()),
                        input);
                // The key is read back instead of returning the generated one, so the caller gets
                // the keystore-held key.
                Key key = keyStore.getKey(KEY_ALIAS, null);
                if (key instanceof SecretKey) {
                    return Optional.of((SecretKey) key);
                }
                AppLockLogger.logError(TAG, "createKey empty key 2");
                return Optional.empty();
            } catch (IOException | KeyStoreException e) {
                msg = "createKey exception";
            } catch (Exception e) {
                msg = "createKey other exception";
            }
            AppLockLogger.logError(TAG, msg);
            return Optional.empty();
        }
    }

    /**
     * Returns {Base64 IV, Base64 ciphertext}; on any rejection or error both slots are null.
     * Example: "1000:s:h" splits into 3 parts headed by 1000 and is encrypted. "999:s:h" parses
     * but is refused. "1000:s:" splits into just ["1000","s"] because split drops trailing empty
     * strings, so it fails the length check.
     */
    public static String[] encryptText(String encryptText, SecretKey key) {
        AppLockLogger.logInfo(TAG, "encryptText");
        String[] encryptTextAndIV = new String[2];
        // the text must be pbkdf2 data whose first ":"-separated field is 1000
        boolean isPbkdf2Format = false;
        String formatMsg = null;
        if (TextUtils.isEmpty(encryptText)) {
            formatMsg = "isDataInPbkdf2Format empty ciphertext";
        } else {
            String[] parts = encryptText.split(":");
            if (parts.length < 3) {
                formatMsg = "isDataInPbkdf2Format length less than 3";
            } else {
                try {
                    isPbkdf2Format = Integer.parseInt(parts[0]) == 1000;
                } catch (NumberFormatException e) {
                    formatMsg = "isDataInPbkdf2Format exception";
                }
            }
        }
        // Only parse problems set formatMsg; a well-formed text with a leading number other than
        // 1000 logs just the generic format error below.
        if (formatMsg != null) {
            AppLockLogger.logError("Pbkdf2EncryptUtils", formatMsg);
        }
        if (!isPbkdf2Format) {
            AppLockLogger.logError(TAG, "encryptText data not in pbkdf2 format");
            return encryptTextAndIV;
        }
        if (key == null) {
            AppLockLogger.logError(TAG, "encryptText null key");
            return encryptTextAndIV;
        }
        synchronized (lock) {
            String msg;
            try {
                Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
                // No IV parameter is given, so the provider generates one; getIV is only valid
                // after this init.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] encodeBytes = cipher.doFinal(encryptText.getBytes(StandardCharsets.UTF_8));
                if (encodeBytes == null || encodeBytes.length == 0) {
                    AppLockLogger.logError(TAG, "encryptText null or 0 length encoded bytes");
                    return encryptTextAndIV;
                }
                byte[] gcmIV = cipher.getIV();
                if (gcmIV == null || gcmIV.length == 0) {
                    AppLockLogger.logError(TAG, "encryptText null or 0 length gcm iv");
                    return encryptTextAndIV;
                }
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into longer output, so the
                // stored strings may contain newlines.
                String strGcmIV = Base64.encodeToString(gcmIV, 0);
                String strEncryptText = Base64.encodeToString(encodeBytes, 0);
                if (!TextUtils.isEmpty(strGcmIV) && !TextUtils.isEmpty(strEncryptText)) {
                    // The IV goes in index 0 and the ciphertext in index 1; both are set only when
                    // both encodings are non-empty.
                    encryptTextAndIV[0] = strGcmIV;
                    encryptTextAndIV[1] = strEncryptText;
                    return encryptTextAndIV;
                }
                AppLockLogger.logError(TAG, "encryptText empty iv or ciphertext");
                return encryptTextAndIV;
            } catch (InvalidKeyException exception) {
                msg = "encryptText exception";
            } catch (Exception exception) {
                msg = "encryptText other exception";
            }
            AppLockLogger.logError(TAG, msg);
            return encryptTextAndIV;
        }
    }
}
