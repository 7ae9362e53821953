package applock.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.securitycenter.applock.datacenter.AppLockProvider;

import app.applock2.AppLockDbHelper;
import app.helper.FragmentUtils;

/**
 * 数据偏好设置工具类
 */
public final class DatabaseSharePrefUtils {
    private static final String TAG = "DatabaseSharePrefUtils";

    /**
     * 获取偏好设置的 int 值
     *
     * @param context
     * @param key 键
     * @param defaultValue 默认值
     * @param updateIfEmpty false：空值不更新 true：空值更新
     * @return 存在返回正确解析值;不存在返回默认值
     */
    public static int getIntPreference(
            int defaultValue, Context context, String key, boolean updateIfEmpty) {
        // Empty covers a missing row or a null value; a query failure (null) returns the default
        // without writing. Otherwise, with updateIfEmpty, the default is written back with prefbackup 1.
        String prefValue = queryPreferenceValue(context, key, true);
        if (TextUtils.isEmpty(prefValue)) {
            if (updateIfEmpty && prefValue != null) {
                savePreference(context, key, String.valueOf(defaultValue), true);
            }
            return defaultValue;
        }
        // Non-empty text is parsed by parseIntOrDefault with the same default.
        return FragmentUtils.parseIntOrDefault(defaultValue, prefValue);
    }

    /**
     * 获取偏好设置的 String 值
     *
     * @param context 上下文
     * @param key 键
     * @return 存在返回正确解析值;不存在返回""
     */
    public static String getStringPreference(Context context, String key) {
        String prefValue = queryPreferenceValue(context, key);
        return TextUtils.isEmpty(prefValue) ? "" : prefValue;
    }

    /**
     * 获取偏好设置的 boolean 值
     *
     * @param key 键
     * @param defaultValue 默认值
     * @param updateIfEmpty false：空值不更新 true：空值更新
     * @param context 上下文
     * @return 存在返回正确解析值;不存在返回默认值
     */
    public static boolean getBooleanPreference(
            String key, boolean defaultValue, boolean updateIfEmpty, Context context) {
        String prefValue = queryPreferenceValue(context, key, true);
        if (TextUtils.isEmpty(prefValue)) {
            if (updateIfEmpty && prefValue != null) {
                savePreference(context, key, String.valueOf(defaultValue), true);
            }
            return defaultValue;
        }
        // Only "true", in any letter case, parses as true, so a stored "1" reads as false.
        return Boolean.parseBoolean(prefValue);
    }

    /**
     * 获取偏好设置的值
     *
     * @param context 上下文
     * @param key 键
     * @return 存在返回正确解析值;不存在返回""
     */
    public static String queryPreferenceValue(Context context, String key) {
        return queryPreferenceValue(context, key, false);
    }

    private static String queryPreferenceValue(Context context, String key, boolean nullOnFailure) {
        if (context == null) {
            return "";
        }
        String exceptionMessage = "queryPreferenceDataValue exception";
        try {
            // Column 1 is prefvalue because of the column order here. Only the first matching row
            // is read.
            Cursor cursor =
                    AppLockDbHelper.getInstance(context)
                            .queryInner(
                                    "applockpreference" /* table*/,
                                    new String[] {"prefkey", "prefvalue"} /* columns*/,
                                    "prefkey = ?" /* selection*/,
                                    new String[] {key} /* selectionArgs*/);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        String value = cursor.getString(1);
                        cursor.close();
                        return value == null && nullOnFailure ? "" : value;
                    }
                } catch (Throwable error) {
                    // Closes before rethrowing. An Exception rethrown here is caught below and
                    // ends as the failure result, while Errors propagate.
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor == null) {
                // queryInner gives null when the query fails.
                return nullOnFailure ? null : "";
            }
            cursor.close();
            return "";
        } catch (SQLiteException e) {
            exceptionMessage = "queryPreferenceDataValue database exception";
        } catch (Exception e) {
        }
        AppLockLogger.logError(TAG, exceptionMessage);
        return nullOnFailure ? null : "";
    }

    /**
     * 设置偏好设置的 int 值
     *
     * @param value
     * @param context 上下文
     * @param key 键
     * @param updatable 写入 prefbackup 列的标记
     */
    public static void setIntPreference(
            int value, Context context, String key, boolean updatable) {
        savePreference(context, key, String.valueOf(value), updatable);
    }

    /**
     * 设置偏好设置的 String 值
     *
     * @param context 上下文
     * @param key 键
     * @param value
     */
    public static void setStringPreference(Context context, String key, String value) {
        // Always stored with prefbackup 0. A null value becomes the text "null" through
        // String.valueOf, and getStringPreference then returns "null".
        savePreference(context, key, String.valueOf(value), false);
    }

    /**
     * 设置偏好设置的 boolean 值
     *
     * @param key 键
     * @param value
     * @param updatable 写入 prefbackup 列的标记
     * @param context 上下文
     */
    public static void setBooleanPreference(
            String key, boolean value, boolean updatable, Context context) {
        savePreference(context, key, String.valueOf(value), updatable);
    }

    /**
     * 设置偏好设置的值
     *
     * @param context 上下文
     * @param key 键
     * @param value
     * @param updatable 写入 prefbackup 列的标记
     */
    public static void savePreference(
            Context context, String key, String value, boolean updatable) {
        Uri uri;
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("prefkey", key);
        values.put("prefvalue", value);
        // updatable maps to 1 or 0.
        values.put("prefbackup", Integer.valueOf(updatable ? 1 : 0));
        // A null context or an empty key writes nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The two bind-status keys are inserted through their own URIs; every other key uses the
        // general preference URI.
        if (key.equals("fingerprint_bind_status")) {
            uri = AppLockProvider.StatusDataUris.fingerprintStatusUri;
        } else if (key.equals("face_bind_status")) {
            uri = AppLockProvider.StatusDataUris.faceStatusUri;
        } else {
            uri = AppLockProvider.StatusDataUris.preferenceDataUri;
        }
        context.getContentResolver().insert(uri, values);
    }
}
