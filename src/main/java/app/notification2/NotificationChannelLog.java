/*
 * Lazily builds a log line that names a package and uid and describes one notification channel.
 * The text is built only when the logger calls invoke, and both helpers it uses are static.
 */
package app.notification2;

import android.app.NotificationChannel;

import kotlin.jvm.functions.Function0;

public final class NotificationChannelLog implements Function0 {
    public final NotificationBackend target;
    public final String packageName;
    public final int uid;
    public final NotificationChannel channel;

    public NotificationChannelLog(NotificationBackend target, String packageName, int uid, NotificationChannel channel) {
        this.target = target;
        this.packageName = packageName;
        this.uid = uid;
        this.channel = channel;
    }

    @Override
    public final Object invoke() {
        return NotificationBackend.describePackage(uid, packageName) + ", " + NotificationChannelHelper.describe(channel);
    }
}
