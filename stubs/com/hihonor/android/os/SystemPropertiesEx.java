/*
 * Stand-in for com.hihonor.android.os.SystemPropertiesEx (the vendor SDK's wrapper over the hidden
 * system-property API). Hands on to android.os.SystemProperties.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }
}
