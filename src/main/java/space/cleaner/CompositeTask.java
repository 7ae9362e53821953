/*
 * Runs its child tasks one after another on the calling thread and reports them as one task. Each
 * child gets this composite as its callback, so found trash is passed on through addTrash to the
 * composite's own callback, and progress is passed on with the child as the record. A child's
 * onTaskDone wakes awaitDone, which is why the loop can start the next child only after that. The
 * composite calls its own onTaskDone once, after the loop ends. Event types, paths and type flags
 * are the union of the children's.
 */
package space.cleaner;

import android.content.Context;

import app.event.ScanParams;
import app.trash2.Trash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs several scan tasks one after the other as one task, passing their results on.
 */
public class CompositeTask extends FileRecord implements FileRecord.Callback {
    public final String name;
    public final List<FileRecord> tasks;

    public CompositeTask(Context context, String name, FileRecord[] tasks) {
        this(context, name, new ArrayList<>(Arrays.asList(tasks)));
    }

    public CompositeTask(Context context, String name, List<FileRecord> tasks) {
        super(context);
        this.name = name;
        // A null list becomes empty, so doTask reports done at once and getTypeFlags falls back to
        // the default.
        this.tasks = tasks == null ? new ArrayList<>() : tasks;
    }

    @Override
    public void doTask(ScanParams scanParams) {
        // The loop runs over a copy, so changes to tasks during a run don't break it.
        for (FileRecord task : new ArrayList<>(this.tasks)) {
            if (isCanceled()) {
                break;
            }
            if (task == null) {
                continue;
            }
            // The callback is set before prepare and execute so the first results already come
            // here, and prepare clears done so awaitDone doesn't see an earlier run's done.
            task.setCallback(this);
            task.prepare();
            task.execute(scanParams);
            awaitDone(task);
        }
        onTaskDone();
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        ArrayList<Long> types = new ArrayList<>();
        for (FileRecord task : this.tasks) {
            if (task != null) {
                types.addAll(task.getEventTypes());
            }
        }
        return types;
    }

    @Override
    public int getTypeFlags() {
        int flags = 0;
        for (FileRecord task : this.tasks) {
            if (task != null) {
                flags |= task.getTypeFlags();
            }
        }
        // With children of flags 1 and 16 the result is 17; with no children it is the default
        // 273.
        return this.tasks.isEmpty() ? super.getTypeFlags() : flags;
    }

    @Override
    public List<String> getPathList() {
        List<String> paths = new ArrayList<>();
        for (FileRecord task : this.tasks) {
            if (task != null) {
                paths.addAll(task.getPathList());
            }
        }
        return paths;
    }

    @Override
    public String getTag() {
        return this.name;
    }

    @Override
    public void cancel() {
        super.cancel();
        for (FileRecord task : this.tasks) {
            if (task != null) {
                task.cancel();
            }
        }
    }

    @Override
    public void onTrashFound(FileRecord record, Trash trash) {
        addTrash(trash);
    }

    /** A task's progress goes on as that task's, so the handler can tell whose it is. */
    @Override
    public void onProgress(FileRecord record, int progress, Object info) {
        Callback cb = this.callback;
        if (cb != null) {
            cb.onProgress(record, progress, info);
        }
    }

    /** A task may end on another thread (the repeat-file scan hashes on its own): the next one waits for it. */
    private synchronized void awaitDone(FileRecord task) {
        while (!task.isDone() && !isCanceled()) {
            try {
                // The 100 ms timeout re-checks isDone and isCanceled even with no notify, so a
                // cancel is noticed within about that time.
                wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public synchronized void onTaskDone(FileRecord record) {
        // The composite reports done once, after its last task.
        notifyAll();
    }
}
