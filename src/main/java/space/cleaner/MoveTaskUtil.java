package space.cleaner;

import android.content.Context;

import app.context2.SystemUtils;
import app.dispatch3.TaskRunnable;
import app.event.ScanResult2;
import app.log.HwLog2;
import app.trash2.Trash;
import app.trash2.TrashGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A clean job: deletes the given trashes on SpaceConst.executor, tells the listener of each one
 * (onResult) and of the end with the total size freed (onProgress).
 */
public final class MoveTaskUtil {
    private static final String TAG = "MoveTaskUtil";

    public final Context context;
    public final List<Trash> trashes;
    public final TaskListener listener;
    public final ScanResult2 handler;

    public MoveTaskUtil(Context context, List<Trash> trashes, TaskListener listener, ScanResult2 handler) {
        this.context = context;
        this.trashes = trashes == null ? new ArrayList<>() : new ArrayList<>(trashes);
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Cleans the selected suggested trash of a finished scan.
     */
    public static void startClean(ScanResult2 handler, TaskListener listener) {
        List<Trash> trashes = new ArrayList<>();
        if (handler == null) {
            HwLog2.errorLog(TAG, "start clean, but the scan handler is null");
        } else {
            for (TrashGroup group : handler.getSuggestedTrashes().values()) {
                for (Trash trash : group.getActiveChildren()) {
                    if (trash.isSelected()) {
                        trashes.add(trash);
                    }
                }
            }
        }
        start(trashes, listener, handler);
    }

    /**
     * Cleans the given trashes.
     */
    public static void start(List<Trash> trashes, TaskListener listener, ScanResult2 handler) {
        SpaceConst.executor.execute(new TaskRunnable(28,
                new MoveTaskUtil(SystemUtils.appContext, trashes, listener, handler)));
    }

    /**
     * Cleans the given trashes with no listener.
     */
    public static void execute(Context context, List<Trash> trashes) {
        SpaceConst.executor.execute(new TaskRunnable(28, new MoveTaskUtil(context, trashes, null, null)));
    }

    /**
     * Runs the clean on this thread (TaskRunnable 28).
     */
    public void registerObserver() {
        long cleaned = 0L;
        for (Trash trash : this.trashes) {
            if (trash == null || trash.isDeleted()) {
                continue;
            }
            long size = trash.getSize();
            trash.delete(this.context);
            if (trash.isDeleted()) {
                cleaned += size;
            }
            if (this.listener != null) {
                this.listener.onResult(trash);
            }
        }
        if (this.handler != null) {
            this.handler.refresh();
        }
        HwLog2.infoLog(TAG, "clean end, cleaned size: " + cleaned);
        if (this.listener != null) {
            this.listener.onProgress(cleaned, false);
        }
    }
}
