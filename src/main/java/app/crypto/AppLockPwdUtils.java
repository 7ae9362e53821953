/*
 * Manages the app-lock password: it stores salted, hashed PIN and protection-answer values through
 * AssetUtils, checks entries against them, keeps the password type in preferences, and can reset
 * all lock state. Setting a secret picks a random salt kept in preferences, digests the text with
 * that salt through encodeByMd, and hands the hashed result to the asset store. Verification reads
 * both halves back and repeats the digest before a PBKDF2 comparison. Type 2 uses the lock-screen
 * credential instead, and switching to it wipes the stored hashes, salts and asset entries.
 * Several checks also accept a hash kept directly in preferences under the same key name.
 */
package app.crypto;

import app.applock.LockPatternHelper;
import app.context.CommonUtils;
import app.helper.FragmentUtils;
import app.helper.Hasher;
import app.helper.LogUtil;
import keyguard.KeyguardNotifier;
import app.log.HwLog2;
import applock.util.AppLockLogger;
import applock.util.BiometricIdBindUtils;
import applock.util.DatabaseSharePrefUtils;
import applock.util.FunctionSwitchUtils;
import applock.util.ProviderWrapperUtils;
import applock.util.UserProfileUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.os.Build;
import com.hihonor.securitycenter.applock.datacenter.AppLockProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class AppLockPwdUtils {
    /**
     * Reports whether a PIN is set while tolerating a failing asset store. The first miss records
     * the current time in last_asset_error_time and still answers true. Later misses answer true
     * only while the elapsed time stays within AssetUtils.assetErrorAllowMillis. With the default
     * of 60 minutes (3,600,000 ms), a miss first seen at T passes at T+30 min but fails at T+61
     * min, unless the preference hash is non-empty. A null context yields false.
     */
    public static boolean isPasswordSetWithFaultTolerance(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasHandle = !TextUtils.isEmpty(AssetUtils.getAssetHandle(context, "encrypt_password_pin6_sha256"));
        if (hasHandle) {
            // A found handle resets the recorded error time to -1, so the next failure starts a
            // fresh tolerance window.
            DatabaseSharePrefUtils.savePreference(context, "last_asset_error_time", String.valueOf(-1L), false);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            String currentTimeStr = currentTimeMillis + "";
            String storedErrorTime = DatabaseSharePrefUtils.queryPreferenceValue(context, "last_asset_error_time");
            long lastErrorTime = -1;
            if (!TextUtils.isEmpty(storedErrorTime)) {
                // An unparsable stored value falls back to -1 and is treated as if no error had
                // been recorded.
                lastErrorTime = FragmentUtils.parseLongOrDefault(-1L, storedErrorTime);
            }
            long errorDuration = currentTimeMillis - lastErrorTime;
            AppLockLogger.logError("AssetUtils", LogUtil.newBuilderWithLong("isPasswordSetWithFaultTolerance: asset error, currentTime = ", currentTimeMillis, ", lastAssetErrorTime = ").append(lastErrorTime).append(", hasErrorTime = ").append(errorDuration).toString());
            if (lastErrorTime != -1) {
                if (errorDuration >= 0) {
                    // tolerate the asset error only within the allowed time
                    hasHandle = errorDuration <= AssetUtils.assetErrorAllowMillis;
                } else {
                    // A negative elapsed time means the clock is behind the recorded time; the
                    // marker is reset and this call reports no handle.
                    DatabaseSharePrefUtils.savePreference(context, "last_asset_error_time", String.valueOf(-1L), false);
                }
            } else {
                // First failure: remember when it happened and treat the password as still
                // present.
                DatabaseSharePrefUtils.savePreference(context, "last_asset_error_time", currentTimeStr, false);
                hasHandle = true;
            }
        }
        // The hash stored directly in preferences is the final fallback, so either source being
        // present counts as set.
        return hasHandle || !DatabaseSharePrefUtils.getStringPreference(context, "encrypt_password_pin6_sha256").isEmpty();
    }

    /**
     * Overwrites the characters of the given string in place with '0', through reflection on its
     * private value field, so the text no longer holds the secret. Any code still holding this
     * string, including the caller, sees the zeros afterwards. If the field is missing or is not a
     * char array, the string is left unchanged; a missing or inaccessible field is only logged.
     */
    public static void clearString(String text) {
        int i = 0;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            Field field = String.class.getDeclaredField("value");
            field.setAccessible(true);
            Object value = field.get(text);
            char[] chars = null;
            if (value instanceof char[]) {
                chars = (char[]) value;
            }
            if (chars == null) {
                return;
            }
            int length = chars.length;
            while (i < length) {
                chars[i] = '0';
                i++;
            }
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            AppLockLogger.logError("AppLockPwdUtils", "clearString exception");
        }
    }

    /**
     * Hex-encodes a digest of the UTF-8 bytes of text using the Hasher's message digest. When the
     * Hasher's digestLength differs from the algorithm's own length, the digest is cut to its
     * first digestLength bytes before encoding. Both setEncryptDataInner and
     * verifyEncryptDataInner pass text plus salt through here, so any change to this output stops
     * every stored secret from matching.
     */
    public static String encodeByMd(String text) {
        Hasher hasher = new Hasher();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes == null) {
            HwLog2.errorLog("Hasher", "byte array is null");
            hasher = null;
        } else {
            hasher.digest.update(bytes, 0, bytes.length);
        }
        Hasher.HexDigest hexDigest = hasher.digestLength == hasher.digest.getDigestLength() ? new Hasher.HexDigest(hasher.digest.digest()) : new Hasher.HexDigest(Arrays.copyOf(hasher.digest.digest(), hasher.digestLength));
        return hexDigest.toString();
    }

    /**
     * Switches the password type and does nothing if the type already matches the stored value.
     * Type 0 runs a full reset without keeping clone data. Type 2 blanks every stored hash and
     * salt preference and deletes both asset entries. The new type is saved first, and then
     * biometric ids 2 and 1 are unbound on every change made with a non-null context.
     */
    public static void setPasswordType(int passwordType, @NonNull Context context) {
        if (passwordType == getPasswordType(context)) {
            return;
        }
        if (passwordType == 0) {
            resetAppLock(context, false);
        }
        if (passwordType == 2) {
            DatabaseSharePrefUtils.setStringPreference(context, "encrypt_password_sha256", "");
            DatabaseSharePrefUtils.setStringPreference(context, "encrypt_password_pin6_sha256", "");
            DatabaseSharePrefUtils.setStringPreference(context, "encrypt_password_sha256_salt", "");
            DatabaseSharePrefUtils.setStringPreference(context, "encrypt_password_pin6_sha256_salt", "");
            DatabaseSharePrefUtils.setStringPreference(context, "encrypt_password_protection_answer_sha256", "");
            DatabaseSharePrefUtils.setStringPreference(context, "encrypt_password_protection_answer_sha256_salt", "");
            AssetUtils.deletePassword(context, "encrypt_password_pin6_sha256");
            AssetUtils.deletePassword(context, "encrypt_password_protection_answer_sha256");
        }
        savePasswordType(passwordType, context);
        if (context != null) {
            BiometricIdBindUtils.unbindBiometricId(2, context);
            BiometricIdBindUtils.unbindBiometricId(1, context);
        }
    }

    /**
     * Builds the SDK level, the file separator and the package version code into one string; for
     * example, SDK level 33 and version 1200 give "33/1200". If the package lookup fails,
     * Integer.MIN_VALUE written out replaces the version part, so the prefix is always present.
     */
    public static String getAppLockVersionCode(@NonNull Context context) {
        String prefix = Build.VERSION.MAGIC_SDK_INT + File.separator;
        try {
            return prefix + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            AppLockLogger.logError("AppLockPwdUtils", "getAppLockVersionCode NameNotFoundException");
            return prefix + "-2147483648";
        }
    }

    /**
     * Reads password_type, with a default of 0 when it was never saved; the trailing true flag
     * matches the one savePasswordType writes with.
     */
    public static int getPasswordType(@NonNull Context context) {
        return DatabaseSharePrefUtils.getIntPreference(0, context, "password_type", true);
    }

    /**
     * For type 2 the lock is on only if a secure lock-screen credential exists; for any other type
     * it depends on a PIN being stored.
     */
    public static boolean isAppLockEnabled(@NonNull Context context) {
        if (getPasswordType(context) == 2) {
            AppLockLogger.logInfo("AppLockPwdUtils", "isAppLockEnabled passwordType is TYPE_LOCKSCREEN");
            return isBindLockScreenPassword(context);
        }
        return isPin6PasswordSet(context);
    }

    /**
     * Makes the same decision as isAppLockEnabled, but from a map of preference key/value pairs.
     * An empty map gives false, and a missing or unparsable type counts as 0. A non-empty PIN hash
     * or password hash in the map is enough, and only when both are empty is the asset store
     * asked. The type-2 branch calls isBindLockScreenPassword, which re-reads the saved type, so
     * it also needs the saved type to be 2.
     */
    public static boolean isAppLockEnabledInMap(HashMap<String, String> hashMap, @NonNull Context context) {
        boolean isPasswordSet;
        if (hashMap.size() == 0) {
            return false;
        }
        String typeValue = hashMap.get("password_type");
        int passwordType = !TextUtils.isEmpty(typeValue) ? FragmentUtils.parseIntOrDefault(0, typeValue) : 0;
        String password = hashMap.get("encrypt_password_sha256");
        String pin6Password = hashMap.get("encrypt_password_pin6_sha256");
        AppLockLogger.logInfo("AppLockPwdUtils", "isAppLockEnabled passwordType = " + passwordType);
        if (passwordType == 2) {
            isPasswordSet = isBindLockScreenPassword(context);
        } else if (!TextUtils.isEmpty(pin6Password) || !TextUtils.isEmpty(password)) {
            return true;
        } else {
            isPasswordSet = AssetUtils.hasPassword(context, "encrypt_password_pin6_sha256");
        }
        return isPasswordSet;
    }

    /**
     * True only when the saved type is 2 and LockPatternHelper reports a secure credential; the
     * type check comes first, so other types never query the credential.
     */
    public static boolean isBindLockScreenPassword(@NonNull Context context) {
        if (getPasswordType(context) != 2) {
            AppLockLogger.logInfo("AppLockPwdUtils", "isBindLockScreenPassword getPasswordType != TYPE_LOCKSCREEN");
            return false;
        }
        return LockPatternHelper.getInstance(context).hasSecureCredential();
    }

    /**
     * A PIN counts as set when the asset store has an entry and its salt preference is non-empty,
     * since verification needs both. Otherwise, a non-empty hash kept directly in preferences also
     * counts.
     */
    public static boolean isPin6PasswordSet(@NonNull Context context) {
        return AssetUtils.hasPassword(context, "encrypt_password_pin6_sha256") && !DatabaseSharePrefUtils.getStringPreference(context, "encrypt_password_pin6_sha256_salt").isEmpty() ? true : !DatabaseSharePrefUtils.getStringPreference(context, "encrypt_password_pin6_sha256").isEmpty();
    }

    /**
     * Clears all app-lock state in this order: turns the feature off, sets locked rows to unlocked
     * in the provider, deletes preference rows, wipes the lock lists of each supported user,
     * resets the keyguard unlock type, stops the service, clears unlocked apps, empties the
     * biometric id table and deletes the PIN and answer asset entries. With keepCloneData true,
     * the has_clone_data row survives; otherwise a null selection deletes every row.
     */
    public static void resetAppLock(@NonNull Context context, boolean keepCloneData) {
        AppLockLogger.logWarn("AppLockPwdUtils", "resetApplock Clear app lock database and settings provider");
        FunctionSwitchUtils.setAppLockStatus(context, false);
        if (context != null) {
            ContentValues values = new ContentValues();
            values.put("lockStatus", Integer.valueOf(0));
            context.getContentResolver().update(Uri.withAppendedPath(AppLockProvider.baseUri, "resetapplockstatus"), values, "lockStatus=1", null);
        }
        boolean deleteAll = !keepCloneData;
        if (context != null) {
            context.getContentResolver().delete(AppLockProvider.StatusDataUris.preferenceDataUri, deleteAll ? null : "prefkey != 'has_clone_data'", null);
        }
        AppLockLogger.logInfo("ProviderWrapperUtils", "deleteSettingSecureData: All");
        if (context != null) {
            for (Integer userId : (HashSet<Integer>) UserProfileUtils.getSupportedUserIdSet(context)) {
                ProviderWrapperUtils.clearSettingsData(context, userId, "app_lock_list");
                ProviderWrapperUtils.clearSettingsData(context, userId, "app_lock_list_non_app");
                ProviderWrapperUtils.clearSettingsData(context, userId, "applock_unlocked_list");
            }
        }
        KeyguardNotifier.getInstance(context).resetUnlockType();
        FunctionSwitchUtils.stopAppLockService(context);
        ProviderWrapperUtils.clearUnlockedApps(context);
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                AppLockLogger.logInfo("BiometricIdBindUtils", "resetBiometricIdTable");
                contentResolver.delete(AppLockProvider.BiometricIdTableUris.biometricIdTableUri, null, null);
            }
        }
        AssetUtils.deletePassword(context, "encrypt_password_pin6_sha256");
        AssetUtils.deletePassword(context, "encrypt_password_protection_answer_sha256");
    }

    /**
     * Stores the question text as plain preference data; only the answer is hashed, in
     * setQuestionAndAnswer.
     */
    public static void setPasswordProtectionQuestion(@NonNull Context context, String question) {
        DatabaseSharePrefUtils.setStringPreference(context, "password_protection_question", question);
    }

    /**
     * Saves plainText as a salted hash. A new random long, written in decimal, becomes the salt
     * under saltKey. The text plus that salt goes through encodeByMd and then
     * CommonUtils.hashPassword, and the result replaces the asset entry under dataKey.
     * verifyEncryptDataInner repeats the digest with the saved salt, so the salt and the entry
     * must be replaced together. plainText is wiped at the end and is unusable to the caller
     * afterwards.
     */
    public static void setEncryptDataInner(Context context, String dataKey, String saltKey, @NonNull String plainText) {
        String salt = String.valueOf(new SecureRandom().nextLong());
        DatabaseSharePrefUtils.setStringPreference(context, saltKey, salt);
        String encodeByMd = encodeByMd(plainText + salt);
        String hash = CommonUtils.hashPassword(encodeByMd);
        AppLockLogger.logInfo("AppLockPwdUtils", "setEncryptDataInner start set data");
        AssetUtils.replacePassword(context, hash, dataKey);
        clearString(plainText);
    }

    /**
     * Writes the type with the same flag that getPasswordType reads with; it clears no secrets,
     * which is left to setPasswordType.
     */
    public static void savePasswordType(int passwordType, @NonNull Context context) {
        DatabaseSharePrefUtils.setIntPreference(passwordType, context, "password_type", true);
    }

    /**
     * Stores the chosen question index and the hashed answer. An empty answer is ignored. An index
     * outside -1 to 10, or equal to 5, is only logged and leaves the previous question and answer
     * in place. For example, index 3 is saved, while 5 or 11 are rejected.
     */
    public static void setQuestionAndAnswer(@NonNull Context context, int index, String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (index >= -1 && index <= 10 && index != 5) {
            DatabaseSharePrefUtils.setIntPreference(index, context, "encrypt_password_protection_question", false);
            setEncryptDataInner(context, "encrypt_password_protection_answer_sha256", "encrypt_password_protection_answer_sha256_salt", answer);
            return;
        }
        AppLockLogger.logError("AppLockPwdUtils", "setQuestionAndAnswer invalid index: " + index);
    }

    /**
     * Checks plainText against the secret under dataKey. It rebuilds the salted encodeByMd digest
     * used when saving, then parses the stored value as iterations, salt hex and hash hex
     * separated by colons. From that digest it derives a PBKDF2WithHmacSHA1 key as long as the
     * stored hash; a 32-byte hash gives a 256-bit key. An empty input, fewer than three fields, a
     * parse error or a missing algorithm logs a message and returns false.
     */
    public static boolean verifyEncryptDataInner(Context context, String dataKey, String saltKey, String plainText) {
        String errorMessage;
        String storedData = AssetUtils.getPassword(context, dataKey);
        // The digest has to be built before clearString runs on the next line, because clearing
        // overwrites plainText.
        String encodeByMd = encodeByMd(plainText + DatabaseSharePrefUtils.getStringPreference(context, saltKey));
        clearString(plainText);
        String logTag = "Pbkdf2EncryptUtils";
        AppLockLogger.logInfo("AppLockPwdUtils", "verifyEncryptDataInner now verify pbkdf2");
        if (!TextUtils.isEmpty(storedData) && !TextUtils.isEmpty(encodeByMd)) {
            String[] fields = storedData.split(":");
            if (fields.length < 3) {
                errorMessage = "validatePassword length than 3";
            } else {
                errorMessage = "other exception";
                int iterations;
                byte[] salt;
                byte[] expectedHash;
                try {
                    iterations = Integer.parseInt(fields[0]);
                    salt = CommonUtils.hexToBytes(fields[1]);
                    expectedHash = CommonUtils.hexToBytes(fields[2]);
                    // After parsing succeeds, this becomes the message for the
                    // NumberFormatException catch in the key-derivation step.
                    errorMessage = "NumberFormatException error!";
                } catch (NumberFormatException e) {
                    errorMessage = "validatePassword number error";
                    AppLockLogger.logError(logTag, errorMessage);
                    return false;
                } catch (Exception e) {
                    AppLockLogger.logError(logTag, errorMessage);
                    return false;
                }
                try {
                    byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(encodeByMd.toCharArray(), salt, iterations, expectedHash.length * 8)).getEncoded();
                    // constant-time comparison
                    int diff = expectedHash.length ^ encoded.length;
                    // Starting diff from the lengths XORed together makes unequal lengths fail,
                    // even though only the common prefix is compared; every byte of that prefix is
                    // visited whatever mismatches come earlier.
                    for (int i = 0; i < ((expectedHash.length < encoded.length) ? expectedHash.length : encoded.length); i++) {
                        diff |= expectedHash[i] ^ encoded[i];
                    }
                    return diff == 0;
                } catch (NoSuchAlgorithmException e) {
                    errorMessage = "NoSuchAlgorithmException error!";
                } catch (InvalidKeySpecException e) {
                    errorMessage = "InvalidKeySpecException error!";
                } catch (NumberFormatException e) {
                    // logged with the preset message below
                }
            }
        } else {
            errorMessage = "validatePassword empty text";
        }
        AppLockLogger.logError(logTag, errorMessage);
        return false;
    }

    /**
     * Empty input is rejected without touching the store; a match records state 1 in AnswerStore
     * before returning true. A non-empty password is wiped by clearString whatever the outcome.
     */
    public static boolean verifyPin6Password(@NonNull Context context, String password) {
        if (!TextUtils.isEmpty(password) && (verifyEncryptDataInner(context, "encrypt_password_pin6_sha256", "encrypt_password_pin6_sha256_salt", password))) {
            AnswerStore.setState(1);
            return true;
        }
        return false;
    }

    /**
     * Checks a protection answer the same way: an empty answer gives false without a lookup, and a
     * non-empty one is wiped during verification.
     */
    public static boolean verifyProtectionAnswer(@NonNull Context context, String answer) {
        return TextUtils.isEmpty(answer) ? false : verifyEncryptDataInner(context, "encrypt_password_protection_answer_sha256", "encrypt_password_protection_answer_sha256_salt", answer);
    }
}
