package app.trash;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import app.log.HwLog2;
import app.trash2.TrashGroup;

/**
 * What the file scans share: the large files grouped by size (the repeat-file scan hashes only
 * sizes that more than one file has), a latch opened when that grouping is complete, and the last
 * repeat-file result, whose hashes are reused for unchanged files.
 */
public final class FileScanHolder {
    private static final FileScanHolder INSTANCE = new FileScanHolder();

    public volatile TrashGroup trashGroup;
    public volatile CountDownLatch scanLatch = new CountDownLatch(1);
    public final ConcurrentHashMap<Long, Set<String>> sameSizeFileMap = new ConcurrentHashMap<>();

    public static FileScanHolder getInstance() {
        return INSTANCE;
    }

    public void addFile(long size, String path) {
        sameSizeFileMap.computeIfAbsent(size, key -> ConcurrentHashMap.newKeySet()).add(path);
    }

    /** Opens the latch: the size grouping is complete. */
    public void finishSameSizeScan() {
        HwLog2.infoLog("FileScanHolder", "same size scan finished, sizes: " + sameSizeFileMap.size());
        scanLatch.countDown();
    }

    /** Forgets the size grouping, for the next scan. */
    public void reset() {
        sameSizeFileMap.clear();
        scanLatch = new CountDownLatch(1);
    }
}
