/*
 * Stand-in for com.hihonor.android.provider.SettingsEx (the vendor SDK's wrapper over the hidden
 * per-user Settings API). Hands on to android.provider.Settings.
 */
package com.hihonor.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
        return Settings.Secure.getIntForUser(resolver, name, def, userId);
    }

    public static class Secure {
        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.Secure.getIntForUser(resolver, name, def, userId);
        }

        public static boolean putIntForUser(ContentResolver resolver, String name, int value, int userId) {
            return Settings.Secure.putIntForUser(resolver, name, value, userId);
        }

        public static String getStringForUser(ContentResolver resolver, String name, int userId) {
            return Settings.Secure.getStringForUser(resolver, name, userId);
        }

        public static boolean putStringForUser(ContentResolver resolver, String name, String value, int userId) {
            return Settings.Secure.putStringForUser(resolver, name, value, userId);
        }
    }

    public static class System {
        public static int getIntForUser(ContentResolver resolver, String name, int def, int userId) {
            return Settings.System.getIntForUser(resolver, name, def, userId);
        }

        public static boolean putIntForUser(ContentResolver resolver, String name, int value, int userId) {
            return Settings.System.putIntForUser(resolver, name, value, userId);
        }
    }

    public static class Global {
        public static int getZenModeOff() {
            return Settings.Global.ZEN_MODE_OFF;
        }
    }
}
