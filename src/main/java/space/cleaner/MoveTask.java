/*
 * Moves files to new paths on the calling thread and reports each step to the listener in params.
 * The total size is reported first. Each file is then copied in 64 KiB chunks and its source
 * deleted, and both paths are handed to the media scanner. Before each file the run blocks while
 * paused, and a cancel is checked per chunk.
 */
package space.cleaner;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.cleanup.MediaScanListener;
import app.log.HwLog2;
import app.trash2.PathTrash;
import app.trash2.Trash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Moves files to the SD card: each PathTrash is copied to its destPath, then the source is
 * deleted, and the media database scans both paths. The move can be paused (isPaused with
 * pauseLatch), resumed and canceled.
 */
public final class MoveTask implements Runnable {
    private static final String TAG = "MoveTask";
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Freed sizes are reported in whole megabytes, truncated: 3,500,000 bytes / 1,048,576 gives 3.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * What to move and whom to tell.
     */
    public static final class MoveParams {
        public Context context;
        public List<PathTrash> trashList;
        public MoveCallback.Listener callback;
        public Executor executor;
    }

    /**
     * Told of each handled file and of the end of a clean or restore.
     */
    public interface Listener extends TaskListener {
    }

    public final MoveParams params;
    public volatile boolean isPaused = false;
    /**
     * A latch with a zero count makes await return at once. resume counts it down to release a
     * waiting run.
     */
    public volatile CountDownLatch pauseLatch = new CountDownLatch(0);
    public volatile boolean isCanceled = false;

    public MoveTask(MoveParams params) {
        this.params = params;
    }

    public void registerObserver() {
        run();
    }

    public void resume() {
        // The flag is cleared before the countdown so the woken loop in waitWhilePaused sees it
        // false and exits.
        this.isPaused = false;
        this.pauseLatch.countDown();
    }

    public void cancel() {
        this.isCanceled = true;
        // Resuming wakes a paused run so it sees the cancel and stops.
        resume();
    }

    @Override
    public void run() {
        // Works on a copy. A null list gives onStart(0) and then onComplete and onFinish with no
        // files.
        List<PathTrash> items = params.trashList == null ? new ArrayList<>() : new ArrayList<>(params.trashList);
        MoveCallback.Listener callback = params.callback;
        long total = 0L;
        for (PathTrash item : items) {
            total += item.getSize();
        }
        if (callback != null) {
            callback.onStart(total);
        }
        List<Trash> moved = new ArrayList<>();
        List<Trash> failed = new ArrayList<>();
        long movedSize = 0L;
        long index = 0L;
        for (PathTrash item : items) {
            if (!waitWhilePaused() || isCanceled) {
                // index is the position of the current item, so it and everything after it count
                // as failed: with 5 items and a cancel before the third, subList(2, 5) adds 3.
                failed.addAll(items.subList((int) index, items.size()));
                break;
            }
            long size = item.getSize();
            if (moveFile(item.getPath(), item.destPath, callback)) {
                // Scanning both paths lets the media database add the new file and drop the old
                // one.
                MediaScannerConnection.scanFile(params.context, new String[] {item.destPath, item.getPath()}, null,
                    new MediaScanListener());
                item.markDeleted();
                moved.add(item);
                movedSize += size;
            } else {
                failed.add(item);
            }
            if (callback != null) {
                callback.onProgressChanged(movedSize, index);
            }
            index++;
        }
        if (callback == null) {
            return;
        }
        // Any failure sends only onFailed with the failed files, and the moved ones are not
        // reported.
        if (failed.isEmpty()) {
            callback.onComplete(moved, movedSize / MB);
            callback.onFinish(moved, movedSize / MB);
        } else {
            callback.onFailed(failed);
        }
    }

    /**
     * Blocks while the task is paused. False when the wait was interrupted.
     */
    private boolean waitWhilePaused() {
        while (isPaused && !isCanceled) {
            try {
                pauseLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private boolean moveFile(String srcPath, String destPath, MoveCallback.Listener callback) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (!src.isFile() || (parent != null && !parent.exists() && !parent.mkdirs())) {
            HwLog2.errorLog(TAG, "move file, source missing or target folder not made");
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) > 0) {
                // Stops after the current chunk. The partial copy is removed below.
                if (isCanceled) {
                    break;
                }
                out.write(buffer, 0, read);
                if (callback != null) {
                    callback.onProgressChanged(read);
                }
            }
        } catch (IOException e) {
            HwLog2.errorLog(TAG, "move file failed: " + e.getMessage());
            // The partial destination is removed and the source is kept.
            dest.delete();
            return false;
        }
        if (isCanceled) {
            dest.delete();
            return false;
        }
        // The move counts only when the source is deleted. If that fails, the copy stays at the
        // destination.
        return src.delete();
    }
}
