/*
 * Builds a log message on demand that reports a package name, whether it was enabled and whether
 * the operation succeeded.
 */
package app.notification.db;

import kotlin.jvm.functions.Function0;

public final class PkgToggleLogMessage implements Function0 {
    public final int kind;
    public final String pkgName;
    public final boolean enabled;
    public final boolean success;

    public PkgToggleLogMessage(int kind, String pkgName, boolean enabled, boolean success) {
        this.kind = kind;
        this.pkgName = pkgName;
        this.enabled = enabled;
        this.success = success;
    }

    @Override
    public final Object invoke() {
        // Kind 0 names setAndroidNotification, and every other kind names
        // setNotificationCfgPreference. Example: kind 0 with "pkgA", true and false gives
        // "setAndroidNotification: pkgName pkgA isEnable true isSuccess false".
        switch (this.kind) {
            case 0:
                String name = this.pkgName;
                boolean isEnabled = this.enabled;
                boolean isSuccess = this.success;
                return "setAndroidNotification: pkgName " + name + " isEnable " + isEnabled + " isSuccess " + isSuccess;
            default:
                String cfgName = this.pkgName;
                boolean cfgEnabled = this.enabled;
                boolean cfgSuccess = this.success;
                return "setNotificationCfgPreference: " + cfgName + " isEnable: " + cfgEnabled + "isSuccess" + cfgSuccess;
        }
    }
}
