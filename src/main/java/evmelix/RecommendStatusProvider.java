package evmelix;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import trash.deep.AlreVan;
import trash.deep.AlreVanBase;
import alrevan.AlreVanRegistry;
import app.cache.CacheEngine;
import app.event.ScanParams;
import app.event.ScanResult2;
import app.event.TaskListener;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;
import app.storage.StoragePath;
import evmelix.chunk.TrashMediator;
import space.cleaner.SpaceConst;

/**
 * State of the main clean page: scans the trash, tracks which deep item types have finished and
 * passes scan and clean results to the TrashMediator on the main thread.
 */
public final class RecommendStatusProvider {
    private static final String TAG = "EvmeLixListMachine";

    // events
    public static final int EVENT_ACTIVITY_RESULT = 9;
    public static final int EVENT_RESCAN = 15;

    // states
    public static final int STATE_INITIAL = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_SCANNED = 2;

    /** Whether the scan of one type has ended. */
    public static final class ScanState {
        public boolean finished;
    }

    /** Scan states keyed by chunk item type. */
    public static final class StateTable {
        public final SparseArray<ScanState> states = new SparseArray<>();
    }

    public final int initialState = STATE_INITIAL;
    public volatile int currentState = STATE_INITIAL;
    public final StateTable stateTable = new StateTable();
    public final AlreVanRegistry deepItems = new AlreVanRegistry();
    public TrashMediator mediator;
    public ScanResult2 scanHandler;
    public TaskListener scanListener;
    public TaskListener cleanListener;
    public TaskListener.ValueCallback cacheListener;
    public CleanupTask pendingTask;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    /**
     * Creates the scan handler with its listeners and starts the first scan.
     */
    public void init() {
        workHandler = new Handler(SpaceConst.getHandlerThread().getLooper());
        stopTask(pendingTask);
        scanListener = new TaskListener() {
            @Override
            public void onStateChanged(int state) {
                ScanResult2 handler = scanHandler;
                if (handler != null && handler.isFinished()) {
                    onScanFinished(handler);
                }
            }

            @Override
            public void onItemAdded(int type, String name, long size) {
            }

            @Override
            public void onItemUpdated(int type, boolean matched, long delta) {
                // the scan handler tells the end of the scan to each result view
                ScanResult2 handler = scanHandler;
                if (currentState == STATE_SCANNING && handler != null && handler.isFinished()) {
                    onScanFinished(handler);
                }
            }
        };
        cacheListener = new TaskListener.ValueCallback() {
            @Override
            public void onRestored(Object value) {
                HwLog2.infoLog(TAG, "trash cache restored");
            }

            @Override
            public void onRestoreFailed() {
                dispatchEvent(EVENT_RESCAN);
            }
        };
        CacheEngine.getInstance().addRestoreCallback(cacheListener);
        startScan();
    }

    private void startScan() {
        ScanResult2 handler = scanHandler;
        if (handler == null || handler.destroyed) {
            handler = ScanResult2.FACTORY.create();
            scanHandler = handler;
        }
        handler.addListener(scanListener);
        for (int i = 0; i < stateTable.states.size(); i++) {
            stateTable.states.valueAt(i).finished = false;
        }
        for (int i = 0; i < deepItems.items.size(); i++) {
            deepItems.items.valueAt(i).checkFinished = false;
        }
        currentState = STATE_SCANNING;
        HwLog2.infoLog(TAG, "start scan, handler id: " + handler.handlerId);
        // the full scan (type 0) over the storage paths
        ScanParams params = new ScanParams();
        params.pathList = StoragePath.loadStoragePaths();
        handler.start(params);
    }

    private void onScanFinished(ScanResult2 handler) {
        currentState = STATE_SCANNED;
        deepItems.init(handler, false);
        // every item not yet checked against this scan, all of them after a rescan
        deepItems.processItems(handler);
        int[] types = new int[deepItems.items.size()];
        long[][] extras = new long[types.length][];
        for (int i = 0; i < types.length; i++) {
            types[i] = deepItems.items.keyAt(i);
            extras[i] = extrasOf(deepItems.items.valueAt(i));
        }
        mainHandler.post(() -> {
            TrashMediator owner = mediator;
            // every type waits until its own result is passed on, so the end comes after the last
            for (int type : types) {
                if (stateTable.states.get(type) == null) {
                    stateTable.states.put(type, new ScanState());
                }
                stateTable.states.get(type).finished = false;
            }
            for (int i = 0; i < types.length; i++) {
                int type = types[i];
                stateTable.states.get(type).finished = true;
                if (owner != null) {
                    owner.onScanEnd(extras[i], type);
                }
            }
            if (owner != null) {
                owner.onScanEnd(new long[0], 100);
            }
        });
    }

    /**
     * A deep item's size and the number of items its check holds (a group counts its live items),
     * which a card's plural title shows.
     */
    private static long[] extrasOf(AlreVan item) {
        long count = 0;
        for (Object trash : ((AlreVanBase) item).trashItems) {
            count += trash instanceof TrashGroup ? ((TrashGroup) trash).getCount() : ((Trash) trash).isDeleted() ? 0 : 1;
        }
        return new long[] {item.getTotalSize(), count};
    }

    public void dispatchEvent(int event) {
        dispatchEventWithResult(event, 0, 0, null);
    }

    /**
     * @param event  EVENT_RESCAN scans again; EVENT_ACTIVITY_RESULT reports a secondary page's
     *               result for the chunk type given
     */
    public void dispatchEventWithResult(int event, int type, int result, Intent intent) {
        HwLog2.infoLog(TAG, "dispatch event " + event + ", type: " + type + ", result: " + result);
        switch (event) {
            case EVENT_RESCAN:
                if (currentState != STATE_SCANNING) {
                    workHandler.post(this::startScan);
                }
                break;
            case EVENT_ACTIVITY_RESULT:
                ScanResult2 handler = scanHandler;
                if (deepItems.items.get(type) != null && handler != null) {
                    // a page's clean may leave less in other rows too (a data clear takes the app's cache)
                    workHandler.post(() -> {
                        handler.refresh();
                        onScanFinished(handler);
                        // the page's own row then takes what is left as a page's clean end, which drops it when empty
                        AlreVan item = deepItems.items.get(type);
                        long[] left = item == null ? new long[] {0L, 0L} : extrasOf(item);
                        mainHandler.post(() -> {
                            if (mediator != null) {
                                mediator.onCleanEnd(false, type, left);
                            }
                        });
                    });
                }
                break;
            default:
                HwLog2.warnLog(TAG, "unknown event " + event);
                break;
        }
    }

    /**
     * The page is left: the scan resources are released on the work thread unless the page comes
     * back first (init stops the pending task).
     */
    public void saveState() {
        stopTask(pendingTask);
        CleanupTask task = new CleanupTask(this, 0);
        pendingTask = task;
        if (workHandler != null) {
            workHandler.postAtTime(task::execute, task, SystemClock.uptimeMillis());
        }
    }

    public void stopTask(CleanupTask task) {
        if (task != null && workHandler != null) {
            workHandler.removeCallbacksAndMessages(task);
        }
        if (task == pendingTask) {
            pendingTask = null;
        }
    }
}
