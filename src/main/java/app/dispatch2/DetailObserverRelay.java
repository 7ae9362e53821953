package app.dispatch2;

import app.callback2.ActionCallback;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Dual-mode Consumer for detail observer relay notifications
 *
 * Mode 0: Relays cancel callback to observers
 * Mode 1: Relays confirm callback to observers
 */
public final class DetailObserverRelay implements Consumer {

    public final int mode;
    public final DeviceDetailWatcher watcher;

    public DetailObserverRelay(DeviceDetailWatcher watcher, HashMap subscriptions, int mode) {
        this.mode = mode;
        this.watcher = watcher;
    }

    @Override
    public final void accept(Object observer) {
        // The cast happens before the switch, so a non-ActionCallback element throws in every
        // mode. Mode 0 calls onCancel, and every other mode calls onConfirm.
        ActionCallback callback = (ActionCallback) observer;
        switch (this.mode) {
            case 0:
                this.relayCancel(callback);
                break;
            default:
                this.relayConfirm(callback);
        }
    }

    /**
     * Mode 0: Relay cancel to watcher
     */
    private void relayCancel(ActionCallback callback) {
        String nodeId = watcher.nodeId;
        callback.onCancel();
    }

    /**
     * Mode 1: Relay confirm to watcher
     */
    private void relayConfirm(ActionCallback callback) {
        String nodeId = watcher.nodeId;
        callback.onConfirm();
    }
}
