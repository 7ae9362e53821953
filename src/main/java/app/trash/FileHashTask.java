/*
 * Hashes one fixed-size slice of a file with SHA-256 and stores the hex text in a shared array
 * slot chosen by the thread index, so several tasks over the same file can each fill their own
 * slot in parallel. Slice n starts at byte n × chunkSize. Every run ends by counting down the
 * shared latch, so a caller can await the latch and then read the array; a slot whose task failed
 * keeps whatever value it held before.
 */
package app.trash;

import app.log.HwLog2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

public final class FileHashTask implements Runnable {
    public final File file;
    public final int threadIndex;
    public final int chunkSize;
    public final int bufferSize;
    public final String[] digests;
    public final int radix;
    public final CountDownLatch doneLatch;

    public FileHashTask(int threadIndex, int chunkSize, int bufferSize, File file,
                        CountDownLatch doneLatch, String[] digest) {
        this.file = file;
        this.threadIndex = threadIndex;
        this.chunkSize = chunkSize;
        this.bufferSize = bufferSize;
        this.digests = digest;
        this.radix = 16;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Cast to long before multiplying so large offsets do not overflow int: index 3 with a
            // 1048576-byte chunk skips 3145728 bytes.
            inputStream.skip((long) threadIndex * chunkSize);
            MessageDigest mdInst = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[bufferSize];
            long numReadTotal = 0;
            // Reads whole buffers until end of file or until at least chunkSize bytes have been
            // counted; a short final slice simply ends at end of file.
            while (numReadTotal < chunkSize) {
                int numRead = inputStream.read(buffer);
                if (numRead == -1) {
                    break;
                }
                mdInst.update(buffer, 0, numRead);
                numReadTotal += numRead;
            }
            // Signum 1 keeps the digest positive; leading zero hex digits are dropped, so the text
            // can be shorter than 64 characters.
            String shaText = new BigInteger(1,
                    mdInst.digest()).toString(radix);
            digests[threadIndex] = shaText;
        } catch (FileNotFoundException findErr) {
            HwLog2.errorLog("RepeatFileScanTask", "getFileMD5s file ： "
                + file.getPath() + " err  = "
                + findErr.getMessage());
        } catch (IOException ioErr) {
            HwLog2.errorLog("RepeatFileScanTask", "getFileMD5s file ： "
                + file.getPath() + " err  = "
                + ioErr.getMessage()
                + " threadIndex = "
                + threadIndex);
        } catch (NoSuchAlgorithmException nsaeErr) {
            HwLog2.errorLog("RepeatFileScanTask", "getFileMD5s file ： "
                + file.getPath() + " err  = "
                + nsaeErr.getMessage());
        } finally {
            // Counted down on every path and before the stream is closed, so a waiter is released
            // even when opening, reading or hashing fails.
            doneLatch.countDown();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioErr) {
                HwLog2.errorLog(
                    "RepeatFileScanTask",
                    "getFileMD5s file ： " + file.getPath() + " err  = "
                        + ioErr.getMessage());
            }
        }
    }

}
