/*
 * Scan task for repeated large files: it reports scan type 31, batches of 256 and one size
 * threshold, and startScan hands itself to a DispatchRunnable on the shared space-cleaner
 * executor. digestFileTail hashes one part of a file, from a block offset to the end, and joins a
 * latch so every part waits for the rest before returning. finishScan ends the scan and resets the
 * FileScanHolder only when the scan was not canceled.
 */
package app.trash;

import android.content.Context;

import app.brain.util.BrainUtils;
import app.cache.DispatchRunnable;
import app.event.ScanParams;
import app.log.HwLog2;
import space.cleaner.SpaceConst;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RepeatFileScanTask
 * 重复大文件扫描
 *
 */
public final class RepeatFileScanTask extends ChargeStrategy {
    /**
     * Sizes the pool below to one thread per available processor.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public ExecutorService executor = Executors.newFixedThreadPool(CPU_COUNT);

    public RepeatFileScanTask(Context context) {
        super(context);
    }

    /**
     * Feeds the file from the start of the given block up to its end into the digest,
     * then counts down the latch and waits for the other parts.
     */
    public static void digestFileTail(File file, CountDownLatch countDownLatch, int blockSize, int blockIndex, byte[] buffer, MessageDigest messageDigest) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Skips (blockIndex - 1) blocks, so indexes start at 1: blockIndex 1 reads from the
            // start, blockIndex 3 with blockSize 4096 starts at byte 8192.
            fileInputStream.skip((long) (blockIndex - 1) * blockSize);
            while (true) {
                // Reads whole buffers until end of file, so this part covers everything after its
                // offset, not just one block; only the bytes actually read go to the digest.
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    messageDigest.update(buffer, 0, read);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            HwLog2.errorLog("RepeatFileScanTask", "executeLastThread file ： " + file.getPath() + "err  = " + e.getMessage());
        } finally {
            // Counts down even when opening or reading fails, so the other parts waiting on the
            // latch are not held forever.
            countDownLatch.countDown();
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    HwLog2.errorLog("RepeatFileScanTask", "executeLastThread file ： " + file.getPath() + "err  = " + e.getMessage());
                }
            }
        }
        try {
            // Blocks until every part has counted down; on interrupt it logs and restores the
            // interrupt flag instead of swallowing it.
            countDownLatch.await();
        } catch (InterruptedException e) {
            HwLog2.errorLog("RepeatFileScanTask", "executeLastThread file ： " + file.getPath() + "err  = " + e.getMessage());
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final int getScanType() {
        return 31;
    }

    @Override
    public final String getTaskName() {
        return "RepeatFileScanTask";
    }

    @Override
    public final int getBatchSize() {
        return 256;
    }

    @Override
    public final ArrayList<Long> getSizeThresholds() {
        // 512 MB
        return BrainUtils.arrayListOf(536870912L);
    }

    @Override
    public final void startScan(ScanParams scanParams) {
        // Without params nothing is scanned, but finishScan still runs so listeners are told the
        // scan ended.
        if (scanParams == null) {
            HwLog2.infoLog(getTaskName(), "The repeat file clear engine is not init");
            finishScan();
            return;
        }
        SpaceConst.executor.execute(new DispatchRunnable(2, this));
    }

    public final void finishScan() {
        HwLog2.infoMessages(getTaskName(), "endScan");
        // A scan that was left may end after the next one has grouped its files, so only a scan
        // that ran to its end clears the same-size list before listeners hear the scan ended.
        if (!isCanceled()) {
            HwLog2.infoLog("FileScanHolder", "clearSameSizeFile");
            FileScanHolder.getInstance().reset();
        }
        notifyScanFinished();
    }
}
