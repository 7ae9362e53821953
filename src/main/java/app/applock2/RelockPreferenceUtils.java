/*
 * Stores and reads the relock flag as a key/value row in the app-lock preference table held by
 * AppLockDbHelper. The setter writes the boolean as text under a fixed key, and the getter queries
 * that key and parses the text back. Both methods must agree on the key name and the text format.
 */
package app.applock2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.feature.store.BaseDbHelper;

import applock.util.AppLockLogger;

/*
 * 获取及存储relock配置
 *
 */
public final class RelockPreferenceUtils {

    /**
     * 设置relock标识位
     *
     * @param context context
     * @param flag    relock标识
     */
    public static void setRelockActivityFlag(@NonNull Context context, boolean flag) {
        // Stored as the text "true" or "false" with prefbackup 0, which Boolean.valueOf reads
        // back.
        String relockFlag = String.valueOf(flag);
        ContentValues values = new ContentValues();
        values.put("prefkey", "relock_activity_flag");
        values.put("prefvalue", relockFlag);
        values.put("prefbackup", 0);
        BaseDbHelper dbHelper = AppLockDbHelper.getInstance(context);
        // 未指定备份标识时默认不备份
        if (!values.containsKey("prefbackup")) {
            values.put("prefbackup", String.valueOf(0));
        }
        dbHelper.replaceInner("applockpreference", values);
    }

    /**
     * 获取relock标识位
     *
     * @param context context
     * @return relock标识，查询失败或无记录时为false
     */
    public static boolean getRelockActivityFlag(@NonNull Context context) {
        boolean ret = false;
        String errorMsg = null;
        try {
            String[] data = new String[]{"prefkey", "prefvalue"};
            String selection = "prefkey = ?";
            String[] selectionArgs = new String[]{"relock_activity_flag"};
            BaseDbHelper dbHelper = AppLockDbHelper.getInstance(context);
            Cursor cursor = dbHelper.queryInner("applockpreference", data, selection, selectionArgs);
            //noinspection TryFinallyCanBeTryWithResources
            try {
                if (cursor != null) {
                    // Only the first matching row is read, because the method returns from inside
                    // the loop.
                    while (cursor.moveToNext()) {
                        String value = cursor.getString(1);
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }
                        // Any text other than "true", ignoring case, parses to false.
                        ret = Boolean.valueOf(value);
                        return ret;
                    }
                }
            } finally {
                // The finally block closes the cursor even on the early returns above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SQLiteException ex) {
            errorMsg = "queryPreferenceDataValue database exception";
        } catch (Exception ex) {
            errorMsg = "queryPreferenceDataValue exception";
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            AppLockLogger.logError("RelockActivityUtils", errorMsg);
        }

        return ret;
    }
}
