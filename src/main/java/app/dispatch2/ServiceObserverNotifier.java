package app.dispatch2;

import app.callback2.ServiceObserver;

import java.util.List;
import java.util.function.Consumer;

/**
 * Dual-mode Consumer for service observer notifications
 *
 * Mode 0: Notifies observer of service event change
 * Mode 1: Notifies observer of service property change
 */
public final class ServiceObserverNotifier implements Consumer {

    public final int mode;
    public final DeviceServiceWatcher serviceWatcher;

    public ServiceObserverNotifier(DeviceServiceWatcher serviceWatcher, List unusedList, int mode) {
        this.mode = mode;
        this.serviceWatcher = serviceWatcher;
    }

    @Override
    public final void accept(Object observer) {
        // DeviceDetailWatcher uses mode 0 for event lists and mode 1 for property lists. Any
        // non-zero mode reports a property change. Observers receive no payload, only the
        // callback.
        switch (this.mode) {
            case 0:
                this.notifyEventChange((ServiceObserver) observer);
                break;
            default:
                this.notifyPropertyChange((ServiceObserver) observer);
        }
    }

    /**
     * Mode 0: Notify observer of service event change
     */
    private void notifyEventChange(ServiceObserver observer) {
        String nodeId = serviceWatcher.nodeId;
        observer.onEventChanged();
    }

    /**
     * Mode 1: Notify observer of service property change
     */
    private void notifyPropertyChange(ServiceObserver observer) {
        String nodeId = serviceWatcher.nodeId;
        observer.onPropertyChanged();
    }
}
