/*
 * Thin static wrappers over Android SharedPreferences that read, write, remove and clear keys in a
 * named file opened with MODE_MULTI_PROCESS. The getDefault and setDefault variants fix the file
 * to the notification manager setting_preference file. Readers fall back to a supplied default, 0
 * or null when the context or names are unusable. Writers pick the typed editor call from the
 * value's runtime type and commit with apply.
 */
package app.applist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwLog2;

import java.util.Map;

public final class SharedPreferencesUtils{
        /**
         * An empty file name is logged, but the method still opens and clears a file under that
         * name; every key in it is removed in one apply.
         */
        public static void clearPreferences(Context context, String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                HwLog2.warnLog("SharedPreferencesUtils", "fileName is null");
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
            editor.clear();
            editor.apply();
        }

        /**
         * Never returns null: getBoolean returns a primitive, which is boxed here.
         */
        public static Boolean getDefaultBoolean(@NonNull Context context, String keyName) {
            // Reads from the setting_preference file with false as the default, so a null context,
            // an empty key or an absent key all read as false.
            return getBoolean(context, "com.hihonor.notificationmanager.setting_preference", keyName, false);
        }

        /**
         * Returns defBoolean in three cases: a null context, an empty file or key name, or a key
         * absent from the file.
         */
        public static boolean getBoolean(Context context, String fileName, String keyName, boolean defBoolean) {
            if (context == null) {
                HwLog2.warnLog("SharedPreferencesUtils", "context is null");
                return defBoolean;
            }
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(keyName)) {
                return defBoolean;
            }
            return context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).getBoolean(keyName, defBoolean);
        }

        /**
         * Returns 0 for an empty key or a missing key. There is no null-context guard here, hence
         * the NonNull contract.
         */
        public static int getDefaultInt(@NonNull Context context, String keyName) {
            if (TextUtils.isEmpty(keyName)) {
                return 0;
            }
            return context.getSharedPreferences("com.hihonor.notificationmanager.setting_preference", Context.MODE_MULTI_PROCESS).getInt(keyName, 0);
        }

        /**
         * Returns null, not an empty map, for an empty file name, so callers must check before
         * iterating.
         */
        @Nullable
        public static Map<String, ?> getAll(@NonNull Context context, String fileName) {
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            return context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).getAll();
        }

        public static void removeValue(@NonNull Context context, String fileName, String keyName) {
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(keyName)) {
                HwLog2.warnLog("SharedPreferencesUtils", "fileName or keyName is null");
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
            editor.remove(keyName);
            editor.apply();
        }

        /**
         * A null context only logs and writes nothing.
         */
        public static <T> void setDefaultValue(Context context, String keyName, T keyValue) {
            if (context == null) {
                HwLog2.warnLog("SharedPreferencesUtils", "setValue: context is null");
            } else {
                setValue(context, "com.hihonor.notificationmanager.setting_preference", keyName, keyValue);
            }
        }

        /**
         * Accepts only String, Boolean and Integer. A null value or any other type, such as Long,
         * throws IllegalArgumentException before apply, so nothing is written.
         */
        public static <T> void setValue(@NonNull Context context, String fileName, String keyName, T keyValue) {
            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(keyName)) {
                HwLog2.warnLog("SharedPreferencesUtils", "fileName or keyName is null");
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS).edit();
            if (keyValue instanceof String) {
                editor.putString(keyName, (String) keyValue);
            } else if (keyValue instanceof Boolean) {
                editor.putBoolean(keyName, ((Boolean) keyValue).booleanValue());
            } else if (keyValue instanceof Integer) {
                editor.putInt(keyName, ((Integer) keyValue).intValue());
            } else {
                throw new IllegalArgumentException("SharedPreference cannot get this type!");
            }
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // without reporting failure.
            editor.apply();
        }
    }
