/*
 * Holds the scan tasks created for one Context and reports whether all of them have finished. The
 * constructor registers a single TrashDetectTask, and ready starts out true. TaskCallback is
 * declared here for an all-finished signal, but nothing shown invokes it.
 */
package app.scan.detect;

import android.content.Context;
import android.util.SparseArray;

import detect.DetectItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DetectTaskManager {

    public final Context context;
    public final ArrayList<DetectTask> tasks;
    public TaskCallback callback;
    public final AtomicBoolean ready;
    public SparseArray<DetectItem> taskById;

    /**
     * Stops at the first unfinished task. An empty list counts as all finished. The method is
     * synchronized on the manager instance.
     */
    public final synchronized boolean isAllFinished() {
        boolean isFin = true;

        for (DetectTask task : tasks) {
            if (!task.isFinished()) {
                isFin = false;
                break;
            }
        }
        return isFin;
    }

    public DetectTaskManager(Context context) {
        this.context = context;
        tasks = new ArrayList<>();
        ready = new AtomicBoolean(true);

        // This is the only task added, so isAllFinished reflects just the trash scan until more
        // tasks are added.
        tasks.add(new TrashDetectTask(context));
    }

    public interface TaskCallback {
        void onAllFinished();
    }
}
