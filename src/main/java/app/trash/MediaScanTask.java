/*
 * Collects media files from the platform media store as trash entries for a scan. doTask takes the
 * storage path list from the scan parameters, then runs image, video and audio queries in that
 * order and signals completion. Each MediaQuery supplies the content URI, the columns to read and
 * a factory that turns a row into a Trash entry; queryMedia runs the query and handles its errors,
 * and processCursor walks the rows, keeping existing files that map to a known storage path other
 * than type 3. Only the image pass reports progress.
 */
package app.trash;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.brain.util.BrainUtils;
import app.cleanup.FileUtil;
import app.cleanup.MediaUtil;
import app.context.CommonUtils;
import app.event.ScanParams;
import app.helper2.AppDataHelper;
import app.log.HwLog2;
import app.storage.StoragePath;
import app.storage.StoragePathList;
import kotlin.text.StringUtils2;
import app.text.UnicodeBlocks;
import app.trash2.FileCacheItem;
import app.trash2.RecentFileTrash;
import app.trash2.SystemCacheItem;
import app.trash2.Trash;
import space.cleaner.FileRecord;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This class capable of querying the provider for following data
 * 1. Media items
 */
public final class MediaScanTask extends FileRecord {
    private static final String TAG = "MediaScanTask";

    /**
     * progress increase step.
     */
    private static final int TROPHY_INCREMENT = 20;

    /**
     * Storage path entries used to resolve the scanned media paths
     */
    public StoragePathList entrySet = null;

    public MediaScanTask(Context context) {
        super(context);
    }

    /**
     * Callback interface for various operations required by media event query
     */
    public abstract class MediaQuery {
        public abstract Uri getUri();

        /**
         * The cursor is positioned on the current row, so an implementation may read further
         * columns of its own projection; a null result is skipped by processCursor.
         */
        public abstract Trash createEntry(String path, @NonNull StoragePath pathEntry,
            @NonNull Cursor cursor);

        public abstract String[] getProjection();

    }

    /**
     * Class for querying and processing data related to Images
     */
    public final class ImageQuery extends MediaQuery {
        @Override
        public Uri getUri() {
            return MediaUtil.imagesUri;
        }

        @Override
        public String[] getProjection() {
            // Only the path column; queryMedia locates it by name, not by position.
            return new String[] {"_data"};
        }

        @Override
        public Trash createEntry(String path, @NonNull StoragePath pathEntry,
            @NonNull Cursor cursor) {
            return new RecentFileTrash(path, pathEntry);
        }
    }

    /**
     * Class for querying and processing data related to Videos
     */
    public final class VideoQuery extends MediaQuery {
        @Override
        public Uri getUri() {
            return MediaUtil.videoUri;
        }

        @Override
        public String[] getProjection() {
            return new String[] {"_data"};
        }

        @Override
        public Trash createEntry(String path, @NonNull StoragePath pathEntry,
            @NonNull Cursor cursor) {
            return new SystemCacheItem(path, pathEntry);
        }
    }

    /**
     * Class for querying and processing data related to Audios
     */
    public final class AudioQuery extends MediaQuery {
        @Override
        public Uri getUri() {
            return MediaUtil.audioUri;
        }

        @Override
        public String[] getProjection() {
            // Artist sits at index 1, which createEntry reads by position.
            return new String[] {"_data", "artist"};
        }

        @Override
        public Trash createEntry(String path, @NonNull StoragePath pathEntry,
            @NonNull Cursor cursor) {
            String artistName = cursor.getString(1);
            FileCacheItem item = new FileCacheItem(path, pathEntry);
            // An artist passes only when non-empty and free of "??"; the checks below can still
            // reject it.
            boolean isContain = CommonUtils.isNotEmpty(artistName)
                && !StringUtils2.contains(artistName, "??");
            if (isContain) {
                // Strips whitespace, so "The Band" becomes "TheBand"; the cleaned name is used
                // only for the block check, and the item later receives the unmodified artist
                // text.
                String name = artistName.replaceAll("\\s*|\t*|\r*|\n*", "");
                // Removes Unicode punctuation, then the listed ASCII and full-width symbols.
                Pattern pattern = Pattern.compile("\\p{P}");
                name = pattern.matcher(name).replaceAll("");
                pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
                name = pattern.matcher(name).replaceAll("");
                // If cleaning leaves an empty name the loop below does not run and the artist is
                // kept, so "!!!" is stored as "!!!".
                name = StringUtils2.trim(name).toString();
                // a name holding any character of the listed blocks is discarded
                for (int index = 0; index < name.length(); index++) {
                    // The raw Set cast reads the lazily held block set; one matching character
                    // rejects the whole name.
                    if (((Set) UnicodeBlocks.invalidBlocks.getValue())
                        .contains(Character.UnicodeBlock.of(name.charAt(index)))) {
                        isContain = false;
                        break;
                    }
                }
            }
            // Audio entries always get artistName set, empty when the artist is rejected.
            if (isContain) {
                item.artistName = artistName;
            } else {
                item.artistName = "";
            }
            return item;
        }
    }

    /**
     * Returns without logging when the task is canceled or the thread is interrupted, and with an
     * error log when the path list or context is missing.
     */
    public final void queryMedia(@NonNull MediaQuery query) {
        if (isCanceled() || Thread.currentThread().isInterrupted()) {
            return;
        }
        if (entrySet == null) {
            HwLog2.errorLog(TAG, "queryMedia failed! entry set is null");
            return;
        }
        if (context == null) {
            HwLog2.errorLog(TAG, "query media but context is null.");
            return;
        }
        Cursor cursor = null;
        Uri uri = query.getUri();
        String[] projection = query.getProjection();
        String message = "queryMedia(): Exception!";
        try {
            // No selection or sort order, so every row of the collection is read.
            cursor = context.getContentResolver()
                .query(uri, projection, null, null, null);
            if (cursor == null) {
                HwLog2.warnLog(TAG, "queryMedia error, cursor is null!");
                return;
            }
            final int pathIndex = cursor.getColumnIndex("_data");
            if (pathIndex < 0) {
                HwLog2.warnLog(TAG, "queryMedia error, data index is:" + pathIndex);
                return;
            }
            // The return after a successful pass skips the error log below; each caught exception
            // falls through to it with its own message.
            processCursor(pathIndex, cursor, query);
            return;
        } catch (CursorIndexOutOfBoundsException e) {
            message = "queryMedia(): CursorIndexOutOfBoundsException!";
        } catch (SQLException e) {
            message = "queryMedia(): SQLException!";
        } catch (InterruptedException e) {
            message = "queryMedia, thread sleep interrupted!";
            // Restores the interrupt flag, so the later queries in doTask return at their first
            // check.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // catch all
        } finally {
            // Runs on the early returns too, so the cursor is closed whenever it was opened.
            AppDataHelper.closeCursor(cursor);
        }
        HwLog2.errorLog(TAG, message);
    }

    public final void processCursor(int pathIndex, @NonNull Cursor cursor, @NonNull MediaQuery query)
        throws InterruptedException {
        int cursorCount = cursor.getCount();
        // Rows per progress step, at least 1: 250 rows give delta 2, and 50 rows give delta 1.
        int deltaTemp = cursorCount / 100; // 100 fixed count to increase progress
        if (deltaTemp == 0) {
            deltaTemp = 1; // make sure row_delta is more than 0.
        }
        final int delta = deltaTemp;
        HwLog2
            .infoMessages(TAG, "query photos, number: ", cursorCount, " row delta: ", delta);
        int rowIndex = 0;
        int photoProgress = 0;
        while (cursor.moveToNext()) {
            // A canceled task still moves through the remaining rows and, for images, still counts
            // them toward progress; it only stops building entries.
            if (!isCanceled()) {
                final String path = cursor.getString(pathIndex);
                if (!FileUtil.fileExists(path)) {
                    HwLog2.warnLog(TAG, "queryMedia, file is not exist");
                } else {
                    final StoragePath pathEntry =
                        (entrySet == null) ? null : entrySet.findByPath(path);
                    // entries of storage type 3 are left out
                    if (pathEntry != null && pathEntry.type != 3) {
                        final Trash entry = query.createEntry(path, pathEntry, cursor);
                        if (entry != null) {
                            addTrash(entry);
                        }
                    }
                }
            }
            // increase progress while scan photos count
            if (query instanceof MediaScanTask.ImageQuery) {
                rowIndex++;
                // Progress is reported in steps of 20: with delta 2, rows 2, 42 and 82 report 0,
                // 20 and 40, since each report needs rowIndex / delta to pass the last reported
                // value plus 20.
                if (rowIndex / delta > photoProgress) {
                    updateProgress(photoProgress, null);
                    HwLog2
                        .infoMessages(TAG, "update progress: ", photoProgress);
                    photoProgress += TROPHY_INCREMENT;
                    // Pauses 100 / delta ms, 50 ms at delta 2 and 0 ms once delta exceeds 100; an
                    // interrupt here ends the pass through queryMedia's InterruptedException
                    // branch.
                    Thread.sleep(100 / delta); // short pause between progress updates
                }
            }
        }
    }

    @Override
    public void doTask(ScanParams scanParams) {
        if (scanParams == null) {
            HwLog2.errorLog(TAG, "media scan do task, but scan params is null.");
            return;
        }
        entrySet = scanParams.pathList;
        queryMedia(new ImageQuery());
        queryMedia(new VideoQuery());
        queryMedia(new AudioQuery());
        // Called after all three passes, even when some of them returned early.
        onTaskDone();
    }

    @Override
    public int getPriority() {
        return 256;
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {128L, 512L, 256L});
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getTaskType() {
        return 19;
    }
}
