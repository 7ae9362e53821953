package app.callback2;

/**
 * Told when a watched device goes online or offline, changes its online type, or is unregistered.
 */
public interface DetailObserver {
    void onOnline();

    void onOffline();

    void onOnlineTypeUpdated();

    void onUnregistered();
}
