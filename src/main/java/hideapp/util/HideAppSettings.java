/*
 * Reads and writes hide-app state kept in Settings.Secure through the shared app context. It
 * stores a language string and reads two integer flags.
 */
package hideapp.util;

import android.provider.Settings;

import app.context2.SystemUtils;

public final class HideAppSettings {
    public static String getLanguage() {
        // Returns null when the key has never been written.
        return Settings.Secure.getString(SystemUtils.appContext.getContentResolver(),
                "hide_app_language");
    }

    public static void setLanguage(String language) {
        Settings.Secure.putString(SystemUtils.appContext.getContentResolver(),
                "hide_app_language", language);
    }

    /**
     * Both integer readers return 0 when their key is unset.
     */
    public static int getAuthored() {
        return Settings.Secure.getInt(SystemUtils.appContext.getContentResolver(),
                "hide_app_icon_authored", 0);
    }

    public static int getAbilityOn() {
        return Settings.Secure.getInt(SystemUtils.appContext.getContentResolver(),
                "hide_app_icon_ablity_on", 0);
    }

}
