/*
 * Lazily formats the log text for turning a package's notifications on or off, with the package
 * description and the requested state. Nothing is formatted until invoke is called.
 */
package app.notification2;

import kotlin.jvm.functions.Function0;

public final class NotificationEnabledLog implements Function0 {
    public final NotificationBackend target;
    public final String packageName;
    public final int uid;
    public final boolean enable;

    public NotificationEnabledLog(NotificationBackend target, String packageName, int uid, boolean enable) {
        this.target = target;
        this.packageName = packageName;
        this.uid = uid;
        this.enable = enable;
    }

    @Override
    public final Object invoke() {
        return "setNotificationsEnabledForPackage " + NotificationBackend.describePackage(uid, packageName) + ", isEnable: " + enable;
    }
}
