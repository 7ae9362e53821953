/*
 * Keeps the face (type 1) and fingerprint (type 2) bind flags and the bound-ID table in step. The
 * flags are stored as boolean preferences through `DatabaseSharePrefUtils`, and the readers
 * combine them with readiness checks from `BiometricApiManager`. Setting a flag on rebinds every
 * current ID of that type. Setting it off deletes that type's rows through the app-lock provider.
 * `computeBindFlags` packs these states and the password type into one int.
 */
package applock.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.securitycenter.applock.datacenter.AppLockProvider;

import app.biometric.BiometricApiManager;
import app.crypto.AppLockPwdUtils;
import app.helper.SystemHelper;
import app.ui.MultiWindowUtils;

/**
 * 生物识别绑定工具类
 */
public final class BiometricBindUtils {
    private static final String TAG = "BiometricBindUtils";

    /**
     * Combines the bits with OR. Face bound and ready with password type 2 gives 32 | 8 = 40.
     * Password types 1 and 2 exclude each other, so at most one of 128 and 8 is set.
     */
    public static int computeBindFlags(
            @NonNull Context context, boolean checkFace, boolean checkFp) {
        int passwordType = AppLockPwdUtils.getPasswordType(context);
        int flags = 0;
        // The availability check is requested, so a face that is stored as bound but not ready
        // adds no bit.
        if (checkFace && isFaceBound(context, true)) {
            flags |= 32;
        }
        if (checkFp && isFingerprintBound(context, true)) {
            flags |= 16;
        }
        if (passwordType == 1) {
            flags |= 128;
        }
        if (passwordType == 2) {
            flags |= 8;
        }
        return flags;
    }

    /**
     * 判断是否绑定了人脸
     *
     * @param context
     * @param checkAvailable 是否检查可用性
     * @return true 已绑定；false 未绑定
     */
    public static boolean isFaceBound(Context context, boolean checkAvailable) {
        if (checkAvailable) {
            // Because of short-circuiting, an unready face skips the preference read. The
            // write-back of the default that `getBooleanPreference` does for an empty value then
            // never happens.
            return BiometricApiManager.isFaceReady(context)
                    && DatabaseSharePrefUtils.getBooleanPreference(
                            "face_bind_status", /* def=*/ false, true, context);
        }
        // `updateIfEmpty` is true, so an empty stored value is written back as "false" and also
        // returned as false.
        return DatabaseSharePrefUtils.getBooleanPreference(
                "face_bind_status", /* def=*/ false, true, context);
    }

    /**
     * 判断是否绑定了指纹
     *
     * @param context
     * @param checkAvailable 是否检测可用性
     * @return true 已绑定；false 未绑定
     */
    public static boolean isFingerprintBound(Context context, boolean checkAvailable) {
        if (checkAvailable) {
            // Same short-circuit as for face: an unready sensor returns false without reading or
            // writing the preference.
            return BiometricApiManager.isFingerReady(context)
                    && DatabaseSharePrefUtils.getBooleanPreference(
                            "fingerprint_bind_status", /* def=*/ false, true, context);
        }
        return DatabaseSharePrefUtils.getBooleanPreference(
                "fingerprint_bind_status", /* def=*/ false, true, context);
    }

    public static boolean isFingerBindForActivity(Activity activity) {
        boolean ret = false;
        if (activity == null) {
            AppLockLogger.logError(TAG, "isFingerBind  activity is null");
            return ret;
        }
        boolean isInScreenFinger = FingerprintManagerEx.hasFingerprintInScreen();
        int mode = MultiWindowUtils.getWindowMode(activity);
        // Window mode 6 together with an in-screen sensor and `isNotOptb156` only logs. The result
        // stays false, and binding is never checked.
        if (mode == 6
                && isInScreenFinger
                && SystemHelper.isNotOptb156()) {
            AppLockLogger.logInfo(
                    TAG,
                    "onCreate windowMode = "
                            + mode
                            + " isInScreenFingerprint = "
                            + isInScreenFinger);
        } else {
            // Every other case requires the fingerprint to be both ready and bound.
            ret = isFingerprintBound(activity, true);
        }
        return ret;
    }

    /**
     * 设置人脸绑定标识
     *
     * @param isBind true 已绑定; false 未绑定
     */
    public static void setFaceBind(Context context, boolean isBind) {
        // Stored with prefbackup 1, and `savePreference` sends this key to the face status URI
        // instead of the general preference URI.
        DatabaseSharePrefUtils.setBooleanPreference("face_bind_status", isBind, true, context);
        // Mirrors the flag into a secure setting as 1 or 0, so it can be read outside this
        // preference table.
        Settings.Secure.putInt(
                context.getContentResolver(),
                "applock_associatedface_switch",
                isBind ? 1 : 0);

        if (isBind) {
            // Binding re-adds every face ID the API currently reports. Unbinding deletes every row
            // of type 1.
            BiometricIdBindUtils.rebindAll(1, context);
        } else {
            String[] selectionArgs = {String.valueOf(1)};
            context.getContentResolver()
                    .delete(
                            AppLockProvider.BiometricIdTableUris.biometricIdTableUri,
                            "type=?",
                            selectionArgs);
        }
    }

    /**
     * 设置指纹绑定标识
     *
     * @param isBind true 已绑定; false 未绑定
     */
    public static void setFingerprintBind(Context context, boolean isBind) {
        // Same as for face, except that no secure setting is written. With a null context,
        // `savePreference` and `rebindAll` return early and the delete is skipped.
        DatabaseSharePrefUtils.setBooleanPreference("fingerprint_bind_status", isBind, true, context);
        if (isBind) {
            BiometricIdBindUtils.rebindAll(2, context);
        } else if (context != null) {
            String[] selectionArgs = {String.valueOf(2)};
            context.getContentResolver()
                    .delete(
                            AppLockProvider.BiometricIdTableUris.biometricIdTableUri,
                            "type=?",
                            selectionArgs);
        }
    }
}
