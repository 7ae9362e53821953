package app.dispatch2;

import app.callback2.DetailObserver;

import java.util.function.Consumer;

/**
 * Dual-mode Consumer for Device unregister notifications
 *
 * Mode 0: Notifies MATCH_ALL observers of unregister event
 * Mode 1: Notifies MATCH_CLOUD observers of unregister event
 */
public final class DeviceUnregisterNotifier implements Consumer {

    public final int mode;
    public final DeviceDetailWatcher watcher;

    public DeviceUnregisterNotifier(DeviceDetailWatcher watcher, String nodeId, int mode) {
        this.mode = mode;
        this.watcher = watcher;
    }

    @Override
    public final void accept(Object observer) {
        // Both modes end in onUnregistered. The mode only reflects which set is being iterated: 0
        // for MATCH_ALL, 1 for MATCH_CLOUD, as chosen in DeviceDetailWatcher.onDeviceUnregistered.
        switch (this.mode) {
            case 0:
                this.notifyMatchAllUnregister((DetailObserver) observer);
                break;
            default:
                this.notifyMatchCloudUnregister((DetailObserver) observer);
        }
    }

    /**
     * Mode 0: Notify observer of unregister for MATCH_ALL
     */
    private void notifyMatchAllUnregister(DetailObserver observer) {
        String sourceNodeId = watcher.nodeId;
        observer.onUnregistered();
    }

    /**
     * Mode 1: Notify observer of unregister for MATCH_CLOUD
     */
    private void notifyMatchCloudUnregister(DetailObserver observer) {
        String sourceNodeId = watcher.nodeId;
        observer.onUnregistered();
    }
}
