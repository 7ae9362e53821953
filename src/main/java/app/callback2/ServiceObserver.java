package app.callback2;

/**
 * Told when a watched device service reports an event or a property change.
 */
public interface ServiceObserver {
    void onEventChanged();

    void onPropertyChanged();
}
