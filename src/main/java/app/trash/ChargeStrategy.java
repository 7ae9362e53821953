package app.trash;

import android.content.Context;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.function.BiFunction;

import app.event.ScanParams;
import app.log.HwLog2;
import app.storage.StoragePath;
import app.trash2.Trash;
import space.cleaner.FileRecord;

/**
 * Base of the scans that look at files by size. doTask walks the scan's storage paths and puts
 * every file at least as large as the smallest of getSizeThresholds into FileScanHolder, grouped
 * by size, then runs startScan on that grouping. A task that is not enabled does nothing.
 */
public abstract class ChargeStrategy extends FileRecord {
    public ChargeStrategy(Context context) {
        super(context);
    }

    public boolean isEnabled() {
        return true;
    }

    /** How many files are walked between two checks for a cancel. */
    public abstract int getBatchSize();

    public abstract ArrayList<Long> getSizeThresholds();

    public int getScanType() {
        return 0;
    }

    public String getTaskName() {
        return getTag();
    }

    @Override
    public void doTask(ScanParams scanParams) {
        if (!isEnabled() || scanParams == null) {
            HwLog2.infoLog(getTaskName(), "size scan skipped, enabled: " + isEnabled());
            notifyScanFinished();
            return;
        }
        FileScanHolder holder = FileScanHolder.getInstance();
        holder.reset();
        walk(scanParams, Collections.min(getSizeThresholds()), holder);
        holder.finishSameSizeScan();
        startScan(scanParams);
    }

    private void walk(ScanParams scanParams, long minSize, FileScanHolder holder) {
        ArrayDeque<File> dirs = new ArrayDeque<>();
        if (scanParams.pathList != null) {
            for (StoragePath storagePath : scanParams.pathList.paths) {
                dirs.add(new File(storagePath.path));
            }
        }
        int walked = 0;
        while (!dirs.isEmpty()) {
            File[] files = dirs.poll().listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (++walked % getBatchSize() == 0 && isCanceled()) {
                    return;
                }
                if (file.isDirectory()) {
                    dirs.add(file);
                } else if (file.length() >= minSize) {
                    holder.addFile(file.length(), file.getPath());
                }
            }
        }
    }

    /** Works on the size grouping; the base has nothing more to do. */
    public void startScan(ScanParams scanParams) {
        notifyScanFinished();
    }

    /** Sends the trash that make gives for each file the walk kept (null: none), then ends the scan. */
    public void sendFound(ScanParams scanParams, BiFunction<String, StoragePath, Trash> make) {
        for (Set<String> paths : FileScanHolder.getInstance().sameSizeFileMap.values()) {
            for (String path : paths) {
                StoragePath storagePath = scanParams.pathList.findByPath(path);
                Trash trash = storagePath == null || isCanceled() ? null : make.apply(path, storagePath);
                if (trash != null) {
                    sendTrash(trash);
                }
            }
        }
        notifyScanFinished();
    }

    public void sendTrash(Trash trash) {
        addTrash(trash);
    }

    public void notifyScanFinished() {
        onTaskDone();
    }
}
