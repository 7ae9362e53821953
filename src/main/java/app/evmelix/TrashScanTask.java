/*
 * Relays scan events to an IScanTrashCallback: a state change reports onStart, each added item
 * reports onScanning and records its size, and an update of type 16 reports onEnd with that size.
 * The callback is then dropped, so onEnd reaches the caller at most once.
 */
package app.evmelix;

import com.hihonor.systemmanager.appfeature.cynolin.IScanTrashCallback;

import app.event.ScanResult2;
import app.event.TaskListener;

/**
 * A helper task for scanning.
 *
 */
public final class TrashScanTask implements TaskListener {
    public IScanTrashCallback callback;

    public ScanResult2 task;

    /**
     * Holds the size from the latest added item, replaced rather than summed; items of 10 and then
     * 30 leave 30, which onEnd reports.
     */
    public long trashSize;

    @Override
    public final void onStateChanged(int state) {
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    @Override
    public final void onItemAdded(int type, String name, long size) {
        if (this.callback != null) {
            this.callback.onScanning(name);
        }
        this.trashSize = size;
    }

    @Override
    public final void onItemUpdated(int type, boolean matched, long delta) {
        // Only an update of type 16 ends the scan; all others are ignored.
        if (type != 16) {
            return;
        }
        if (this.callback != null) {
            this.callback.onEnd(this.trashSize);
            // Clearing the callback makes later events, including another type 16 update, report
            // nothing.
            this.callback = null;
        }
    }

}
