package space.cleaner;

import android.content.Context;

import app.event.ScanParams;
import app.trash2.Trash;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * One scan task of the space cleaner. A subclass does its work in doTask, hands each trash it
 * finds to addTrash and calls onTaskDone at the end; the results go to the task's callback
 * (the scan handler that started it).
 */
public abstract class FileRecord {
    /**
     * Logs the begin and end of every task when set.
     */
    public static volatile boolean isDebug = false;

    /**
     * Receives a task's results.
     */
    public interface Callback {
        void onTrashFound(FileRecord record, Trash trash);

        void onProgress(FileRecord record, int progress, Object info);

        void onTaskDone(FileRecord record);
    }

    public final Context context;
    public Callback callback;
    public Executor executor;
    public volatile boolean canceled = false;
    public volatile boolean done = false;

    public FileRecord(Context context) {
        this.context = context;
    }

    /**
     * Scans with these params; called on the executor's thread.
     */
    public void doTask(ScanParams scanParams) {
        onTaskDone();
    }

    public int getPriority() {
        return 0;
    }

    /**
     * The trash types this task reports; all of them are complete once it is done.
     */
    public ArrayList<Long> getEventTypes() {
        return new ArrayList<>();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public int getTaskType() {
        return 0;
    }

    /**
     * The result views (1 simple, 16 normal, 256 deep) this task's trash goes to.
     */
    public int getTypeFlags() {
        return 1 | 16 | 256;
    }

    /**
     * The paths whose earlier results this task replaces.
     */
    public List<String> getPathList() {
        return new ArrayList<>();
    }

    public String logTag() {
        return getTag();
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the state of an earlier run.
     */
    public void prepare() {
        this.canceled = false;
        this.done = false;
    }

    public void execute(ScanParams scanParams) {
        doTask(scanParams);
    }

    /**
     * Runs the task on its executor, or on this thread when it has none.
     */
    public void start(final ScanParams scanParams) {
        prepare();
        if (this.executor == null) {
            execute(scanParams);
        } else {
            this.executor.execute(() -> execute(scanParams));
        }
    }

    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isDone() {
        return this.done;
    }

    public void addTrash(Trash trash) {
        Callback cb = this.callback;
        if (trash != null && cb != null) {
            cb.onTrashFound(this, trash);
        }
    }

    public void updateProgress(int progress, Object info) {
        Callback cb = this.callback;
        if (cb != null) {
            cb.onProgress(this, progress, info);
        }
    }

    public void onTaskDone() {
        this.done = true;
        Callback cb = this.callback;
        if (cb != null) {
            cb.onTaskDone(this);
        }
    }
}
