/*
 * Returns record lines newest first. It first walks the cached lines supplied by the behavior
 * record manager from last to first, then reads the record files from the selsatix directory, each
 * backward through ReverseRecordReader. prepareRecords must run first: it fetches the cache, lists
 * and sorts the files and opens the first one to read. When a file is exhausted, nextReverseRecord
 * closes it, opens the next index from its end and recurses.
 */
package app.selsatix;

import android.os.Bundle;

import com.hihonor.android.behaviorrecord.HnBehaviorRecordManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.badge.SortComparator;
import app.helper.LogUtil;
import app.log2.Logger2;
import textio.LineStream;

public final class RecordFileManager {
    private static final String TAG = "RecordFileManager";

    /**
     * Cached lines from the bundle; cachedIndex is the next one to return and counts down to -1.
     */
    public ArrayList cachedLines;

    public int cachedIndex;

    public boolean reverseRead;

    /**
     * Index of the file being read; minIndex is the lowest index openFileAt accepts.
     */
    public int fileIndex = 0;

    public int minIndex = 0;

    public LineStream reader;

    public File[] recordFiles;

    /**
     * Throws unless prepareRecords has run. Returns null once the cache and the files are
     * exhausted, or after an IOException.
     */
    public String nextReverseRecord() {
        if (!reverseRead) {
            throw new IllegalStateException("getNextReverseRecordStr: not read reverse");
        }
        String line;
        try {
            // With three cached lines, indexes 2, 1 and 0 are returned; cachedIndex then becomes
            // -1 and reading moves on to the files.
            if (cachedLines != null && cachedIndex >= 0) {
                List list = cachedLines;
                int index = cachedIndex;
                cachedIndex = index - 1;
                return (String) list.get(index);
            }
            if (recordFiles != null && fileIndex < recordFiles.length) {
                line = reader.readLine();
                if (line == null) {
                    if (reader != null) {
                        reader.close();
                    }
                    fileIndex++;
                    // An offset of -1 makes the reader start at the file's end; the recursive call
                    // then reads from that file or returns null if no index is left.
                    openFileAt(fileIndex, -1);
                    return nextReverseRecord();
                }
                return line;
            }
        } catch (IOException e) {
            Logger2.logError(TAG, LogUtil.newBuilder("getNextRecord: ").append(e.getMessage()).toString());
            if (reader != null) {
                reader.close();
            }
        }
        return null;
    }

    public void prepareRecords() {
        int startOffset = -1;
        int startIndex;
        reverseRead = true;
        Bundle resultBundle = HnBehaviorRecordManager.getInstance().getSelsaTix("getCacheData", new Bundle());
        String cacheFileName = "";
        if (resultBundle != null) {
            // The cached file size becomes the start offset for reading the file the cache came
            // from; it defaults to -1, meaning the file's end.
            startOffset = (int) resultBundle.getLong("fileSize", -1);
            cacheFileName = resultBundle.getString("fileName", "");
            cachedLines = resultBundle.getStringArrayList("dataList");
        }
        if (reverseRead) {
            if (cachedLines != null) {
                cachedIndex = cachedLines.size() - 1;
            }
        } else {
            cachedIndex = 0;
        }
        reader = new ReverseRecordReader();
        File[] listFiles = new File("/data/system/selsatix/").listFiles(new RecordFileFilter());
        if (listFiles == null || listFiles.length == 0) {
            Logger2.logWarning(TAG, "getSortFiles: dir has no files");
            listFiles = null;
        } else {
            Arrays.sort(listFiles, new SortComparator(1));
        }
        recordFiles = listFiles;
        if (recordFiles == null || recordFiles.length == 0) {
            return;
        }
        // The first file is only read if it is the one the cached lines came from
        if (recordFiles[0].getName().equals(cacheFileName)) {
            startIndex = 0;
        } else {
            // Otherwise index 0 is skipped and index 1 is read from its end.
            startIndex = 1;
            startOffset = -1;
        }
        // Sets the lower bound so openFileAt never opens a file below the chosen start.
        minIndex = startIndex;
        if (!reverseRead) {
            fileIndex = recordFiles.length - 1;
        } else {
            fileIndex = startIndex;
        }
        openFileAt(fileIndex, startOffset);
    }

    /**
     * An index outside minIndex up to the last file returns without opening anything. After that,
     * fileIndex fails the bounds check in nextReverseRecord, which then returns null.
     */
    public void openFileAt(int index, int startOffset) {
        if (recordFiles == null || index >= recordFiles.length || index < minIndex) {
            return;
        }
        try {
            reader.write(startOffset, recordFiles[index].getAbsolutePath());
        } catch (IOException e) {
            Logger2.logError(TAG, LogUtil.newBuilder("openFileInner fail: ").append(e.getMessage()).toString());
            if (reader != null) {
                reader.close();
            }
            // On failure, moves fileIndex one step in the reading direction and retries from that
            // file's end, recursing until a file opens or the index runs out of range.
            fileIndex = reverseRead ? fileIndex + 1 : fileIndex - 1;
            openFileAt(fileIndex, -1);
        }
        Logger2.logInfo(TAG, "openFileInner index = " + index + " ,filePosition = " + startOffset);
    }
}
