package space.cleaner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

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
 * (onResult) and of the end with the total size freed (onProgress). A restore job (startRestore)
 * puts recycle-bin trashes back instead, with the same reports.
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
     * Puts the given recycle-bin trashes back, with the same reports as a clean.
     */
    public static void startRestore(List<Trash> trashes, TaskListener listener, ScanResult2 handler) {
        MoveTaskUtil task = new MoveTaskUtil(SystemUtils.appContext, trashes, listener, handler);
        SpaceConst.executor.execute(task::restore);
    }

    /**
     * Restores on this thread: the files of each trash leave the media store's trash (they are no
     * longer marked trashed), and a trash whose files all came back leaves the recycle bin, so it
     * is marked deleted from it.
     */
    public void restore() {
        long restored = 0L;
        ContentResolver resolver = this.context.getContentResolver();
        Uri files = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        for (Trash trash : this.trashes) {
            if (trash == null || trash.isDeleted()) {
                continue;
            }
            boolean back = true;
            for (String path : trash.getFilePaths()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_TRASHED, 0);
                try {
                    back &= resolver.update(files, values, MediaStore.MediaColumns.DATA + "=?", new String[] {path}) > 0;
                } catch (RuntimeException e) {
                    HwLog2.warnLog(TAG, "restore failed: " + e.getClass().getSimpleName());
                    back = false;
                }
            }
            if (back && trash instanceof Trash.BaseTrash) {
                restored += trash.getSize();
                ((Trash.BaseTrash) trash).markDeleted();
            }
            if (this.listener != null) {
                this.listener.onResult(trash);
            }
        }
        if (this.handler != null) {
            this.handler.refresh();
        }
        HwLog2.infoLog(TAG, "restore end, restored size: " + restored);
        if (this.listener != null) {
            this.listener.onProgress(restored, false);
        }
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
            // a group's delete frees its selected children (an app's data group the data a clear
            // frees, its cache inside); any other trash goes whole, selected or not
            long size = trash instanceof TrashGroup ? trash.getSelectedSize() : trash.getSize();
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
