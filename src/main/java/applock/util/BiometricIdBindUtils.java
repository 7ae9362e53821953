/*
 * Manages the table that links biometric IDs to their type (1 face, 2 fingerprint). There are two
 * write paths. `migrateBiometricIds` goes through `BiometricBindConsumer`, which replaces rows
 * directly in a given `SQLiteDatabase`. `rebindAll`, `unbindBiometricId` and `updateBiometricType`
 * go through the app-lock provider URI, and `isBiometricIdBound` queries it by type and ID.
 */
package applock.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.hihonor.android.os.Build;
import com.hihonor.securitycenter.applock.datacenter.AppLockProvider;
import com.hihonor.securitycenter.antivirus.utils.ContextActionConsumer;

import app.biometric.BiometricApiManager;

/**
 * 生物识别 ID 绑定工具类
 */
public final class BiometricIdBindUtils {
    private static final String TAG = "BiometricIdBindUtils";

    /**
     * 绑定生物识别 ID
     *
     * @param biometricId 生物识别 ID
     * @param type 设备模式（指纹/人脸等）
     * @param db 数据库
     */
    public static void bindBiometricId(
            int biometricId, int type, @NonNull SQLiteDatabase db) {
        // Both values are stored as strings, so lookups compare them as the strings made by
        // `String.valueOf`.
        ContentValues values = new ContentValues();
        values.put("biometricId", String.valueOf(biometricId));
        values.put("type", String.valueOf(type));
        try {
            // A replace inserts the row, or swaps out any row it conflicts with under the table's
            // constraints. A `SQLiteException` is only logged, so callers cannot tell that the
            // bind failed.
            db.replace("AppLockBindBiometricIdTable" /* tableName*/, null /* nullColumnHack*/, values);
        } catch (SQLiteException e) {
            // 捕获SQLiteException并记录错误日志
            AppLockLogger.logError(TAG, "bindBiometricId replaceInner catch db exception");
        }
    }

    /**
     * 绑定指定类型的全部生物识别 ID
     *
     * @param type 设备模式（指纹/人脸等）
     * @param context
     */
    public static void rebindAll(int type, Context context) {
        // A null context does nothing, which lets callers such as `setFingerprintBind` pass it
        // through unchecked.
        if (context == null) {
            return;
        }
        switch (type) {
            default:
                // Only 1 and 2 are valid. Any other type is logged and ignored.
                AppLockLogger.logError(TAG, "Illegal type: " + type);
                break;
            case 1:
                // Each face ID the API reports goes to a `ContextActionConsumer` built with this
                // context and type 1.
                BiometricApiManager.getFaceBiometricIds(context)
                        .stream()
                        .forEach(new ContextActionConsumer(context, 1));
                break;
            case 2:
                BiometricApiManager.getFingerBiometricIds(context)
                        .stream()
                        .forEach(new ContextActionConsumer(context, 2));
                break;
        }
    }

    /**
     * Forgets every id of the type (1 face, 2 fingerprint) bound to app lock.
     */
    public static void unbindBiometricId(int type, Context context) {
        if (context == null) {
            return;
        }
        // Removes every row of this type in one delete. For types 1 and 2 this is the same delete
        // that `BiometricBindUtils` runs when binding is turned off.
        context.getContentResolver().delete(AppLockProvider.BiometricIdTableUris.biometricIdTableUri,
                "type=?", new String[]{String.valueOf(type)});
    }

    /**
     * 更新生物识别类型
     *
     * @param context
     * @param biometricId 生物识别 ID
     * @param type 设备模式（指纹/人脸等）
     */
    public static void updateBiometricType(Context context, int biometricId, int type) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("biometricId", String.valueOf(biometricId));
        values.put("type", String.valueOf(type));
        // No selection is passed, so which rows change is decided by the provider behind this URI.
        context.getContentResolver()
                .update(AppLockProvider.BiometricIdTableUris.biometricIdTableUri, values, null, null);
    }

    /**
     * 迁移生物识别 ID
     *
     * @param db 数据库
     * @param context
     * @param type 设备模式（指纹/人脸等）
     */
    public static void migrateBiometricIds(
            @NonNull SQLiteDatabase db, @NonNull Context context, int type) {
        // Kind 0 in `BiometricBindConsumer` writes type 1 and kind 1 writes type 2, so each ID
        // lands under the matching type in the given database.
        switch (type) {
            default:
                AppLockLogger.logError(TAG, "Illegal type: " + type);
                break;
            case 1:
                BiometricApiManager.getFaceBiometricIds(context)
                        .stream()
                        .forEach(new BiometricBindConsumer(db, context, 0));
                break;
            case 2:
                BiometricApiManager.getFingerBiometricIds(context)
                        .stream()
                        .forEach(new BiometricBindConsumer(db, context, 1));
                break;
        }
    }

    /**
     * 判断生物识别 ID 是否已绑定
     *
     * @param context 上下文
     * @param biometricId 生物识别 ID
     * @param type 设备模式（指纹/人脸等）
     * @return true 已绑定；false 未绑定
     */
    public static boolean isBiometricIdBound(Context context, int biometricId, int type) {
        if (context == null) {
            return false;
        }
        boolean ans = false;
        // The argument order matches "type=? AND biometricId=?": type first, then ID.
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(type);
        selectionArgs[1] = String.valueOf(biometricId);
        try {
            Cursor cursor =
                    context.getContentResolver()
                            .query(
                                    AppLockProvider.BiometricIdTableUris.biometricIdTableUri,
                                    null,
                                    "type=? AND biometricId=?",
                                    selectionArgs,
                                    null);
            if (cursor != null) {
                try {
                    // A single matching row is enough to return true.
                    if (cursor.moveToNext()) {
                        ans = true;
                    }
                } catch (Throwable e) {
                    // The cursor is closed before the error is rethrown. Only a `SQLiteException`
                    // becomes false, and every other exception propagates.
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        e.addSuppressed(suppressed);
                    }
                    throw e;
                }
                cursor.close();
            }
            return ans;
        } catch (SQLiteException e) {
            AppLockLogger.logError(TAG, "isBindBiometricId fail");
            return false;
        }
    }

    /**
     * 判断 Magic SDK 版本是否不低于 23
     *
     * @return true 版本不低于 23；false 版本低于 23
     */
    public static boolean isMarshmallowOrLater() {
        // Compares the platform's `MAGIC_SDK_INT` against 23, with 23 itself counting as true.
        return 23 <= Build.VERSION.MAGIC_SDK_INT;
    }
}
