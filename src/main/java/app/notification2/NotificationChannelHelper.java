package app.notification2;

import android.app.NotificationChannel;

/**
 * Log text of a notification channel, the companion of NotificationBackend.describePackage: the
 * channel's id and the settings a channel update writes.
 */
public final class NotificationChannelHelper {
    private NotificationChannelHelper() {
    }

    public static String describe(NotificationChannel channel) {
        if (channel == null) {
            return "channel: null";
        }
        return "channelId: " + channel.getId() + ", importance: " + channel.getImportance()
                + ", lockscreenVisibility: " + channel.getLockscreenVisibility()
                + ", canBubble: " + channel.canBubble() + ", canShowBadge: " + channel.canShowBadge();
    }
}
