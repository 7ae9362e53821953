/*
 * Content URIs for three tables of one notification database provider: per-app settings, super
 * notification settings and per-channel settings. Each one appends a table name as a path segment
 * to the same authority.
 */
package app.notification2;

import android.net.Uri;

public final class NotificationUris {
    public static final Uri appCfgUri =
            Uri.withAppendedPath(
                    Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "notificationAppCfg");
    public static final Uri superCfgUri =
            Uri.withAppendedPath(
                    Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "superNotificationCfg");
    public static final Uri cfgUri =
            Uri.withAppendedPath(
                    Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "notificationCfg");
}
