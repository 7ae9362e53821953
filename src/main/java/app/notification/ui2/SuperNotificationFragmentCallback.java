package app.notification.ui2;

/**
 * Main-switch callback of the super-notification list: the adapter reaches the fragment, and
 * through it the host activity, whose search it turns on or off with the switch.
 */
public final class SuperNotificationFragmentCallback implements SuperNotificationAdapter.MainSwitchCallback {
    public final SuperNotificationFragment outer;

    public SuperNotificationFragmentCallback(SuperNotificationFragment outer) {
        this.outer = outer;
    }
}
