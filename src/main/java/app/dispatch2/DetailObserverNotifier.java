package app.dispatch2;

import app.callback2.DetailObserver;

import java.util.function.Consumer;

/**
 * Dual-mode Consumer for device detail observer notifications
 *
 * Mode 0: Notifies observers of online status change
 * Mode 1: Notifies observers of offline status change
 */
public final class DetailObserverNotifier implements Consumer {

    public final int mode;
    public final DeviceDetailWatcher watcher;

    public DetailObserverNotifier(DeviceDetailWatcher watcher, int mode) {
        this.mode = mode;
        this.watcher = watcher;
    }

    @Override
    public final void accept(Object observer) {
        // Mode 0 is used for ONLINE and 1 for OFFLINE by dispatchOnlineStatusChange. Any non-zero
        // mode calls onOffline, so an unexpected mode reports the device as offline.
        switch (this.mode) {
            case 0:
                this.notifyOnline((DetailObserver) observer);
                break;
            default:
                this.notifyOffline((DetailObserver) observer);
        }
    }

    /**
     * Mode 0: Notify observer of online status change
     */
    private void notifyOnline(DetailObserver observer) {
        String nodeId = watcher.nodeId;
        observer.onOnline();
    }

    /**
     * Mode 1: Notify observer of offline status change
     */
    private void notifyOffline(DetailObserver observer) {
        String nodeId = watcher.nodeId;
        observer.onOffline();
    }
}
