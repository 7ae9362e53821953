package app.notification.settings;

/**
 * The notification settings shared by the super-notification screens, one instance for the
 * process (Holder.INSTANCE). Not the per-channel settings screen, which is
 * app.notification.ui.NotificationSettings.
 */
public final class NotificationSettings {
    private NotificationSettings() {
    }

    /**
     * Creates the instance on first use.
     */
    public static final class Holder {
        public static final NotificationSettings INSTANCE = new NotificationSettings();
    }
}
