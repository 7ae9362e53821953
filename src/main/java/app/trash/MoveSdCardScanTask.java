/*
 * Finds photos and videos under the primary storage's camera and screenshot folders through the
 * media store and records each as a PathTrash entry. doTask takes the storage path list from the
 * scan parameters and runs the image query, then the video query, then signals completion.
 * queryMedia selects rows whose path starts with either folder, newest first, and handleCursor
 * keeps only existing, non-empty files under a known storage path, tagging each with its bucket
 * name and the query's media type.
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
import app.log.HwLog2;
import app.storage.StorageHelper;
import app.storage.StoragePath;
import app.storage.StoragePathList;
import perf.PerfTraceLogger;
import app.trash2.PathTrash;
import space.cleaner.FileRecord;
import space.cleaner.SpaceConst;

import java.io.File;
import java.util.ArrayList;

public final class MoveSdCardScanTask extends FileRecord {
    private static final String TAG = "MoveSDCardScanTask";

    /**
     * camera dir.
     */
    public static final String cameraDir;

    /**
     * screenshot dir.
     */
    public static final String screenshotDir;

    /**
     * mEntrySet list.
     */
    public StoragePathList entrySet = null;

    static {
        // Runs once when the class is loaded, so both folders are fixed from the primary path at
        // that moment; a primary path P gives P/Pictures/Screenshots.
        String primaryPath = new StorageHelper().getPrimaryPath();
        cameraDir = primaryPath.concat(SpaceConst.cameraDir);
        screenshotDir = primaryPath.concat("/Pictures/Screenshots");
    }

    public MoveSdCardScanTask(Context context) {
        super(context);
    }

    @Override
    public void doTask(ScanParams scanParams) {
        if (scanParams == null) {
            HwLog2.errorLog(TAG, "move sd card  do task, but scan params is null.");
            return;
        }
        entrySet = scanParams.pathList;
        queryMedia(new SdCardImageQuery());
        queryMedia(new SdCardVideoQuery());
        onTaskDone();
    }

    @Override
    public int getPriority() {
        return 256;
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {4194304L});
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getTaskType() {
        return 26;
    }

    /**
     * Callback interface for various operations required by SD Card file event query
     */
    public abstract class SdCardQuery {
        public abstract Uri getUri();

        public abstract PathTrash createEntry(String path, @NonNull StoragePath pathEntry);

        public abstract String[] getProjection();

        public abstract String[] getSelectionArgs();

        /**
         * Stored by handleCursor into each entry's count field: 0 for images, 1 for videos.
         */
        public abstract int getMediaType();

        /**
         * queryMedia calls onFinish and then onStart, both before the query runs.
         */
        public abstract void onStart();

        public abstract void onFinish();
    }

    public final class SdCardImageQuery extends SdCardQuery {
        @Override
        public Uri getUri() {
            PerfTraceLogger.trace("getUri", "读取图片");
            return MediaUtil.imagesUri;
        }

        @Override
        public int getMediaType() {
            return 0;
        }

        @Override
        public String[] getProjection() {
            // Read by position in queryMedia: path first, bucket name second.
            return new String[] {
                "_data",
                "bucket_display_name" };
        }

        @Override
        public String[] getSelectionArgs() {
            // The trailing % makes each LIKE pattern match any path that begins with the folder
            // text, including files in subfolders.
            String[] args = { cameraDir + "%", screenshotDir + "%" };
            return args;
        }

        @Override
        public void onStart() {
            // empty method
        }

        @Override
        public void onFinish() {
            // empty method
        }

        @Override
        public PathTrash createEntry(String path, @NonNull StoragePath pathEntry) {
            return new PathTrash(path, pathEntry);
        }
    }

    public final void queryMedia(SdCardQuery query) {
        if (isDebug) {
            HwLog2
                .infoMessages(TAG, "queryMedia start, type:", query.getMediaType());
        }
        if (isCanceled()) {
            HwLog2.infoLog(TAG, "queryMedia isCanceled.");
            return;
        }

        // A missing path list or context logs an error and skips only this query; doTask still
        // runs the next one and signals completion.
        if (entrySet == null) {
            HwLog2.errorLog(TAG, "queryMedia failed! mEntrySet is null");
            return;
        }
        if (context == null) {
            HwLog2.errorLog(TAG, "queryMedia(): context is null");
            return;
        }
        Cursor cursor = null;
        final Uri uri = query.getUri();
        final String[] projection = query.getProjection();
        query.onFinish();
        final String[] args = query.getSelectionArgs();
        query.onStart();
        String errorMsg = "queryMedia(): Exception!";
        boolean isQueried = false;
        try {
            // The two placeholders are bound to the selection args in order; rows come
            // newest-modified first.
            cursor = context.getContentResolver()
                .query(uri, projection,
                    "_data like ? or _data like ?",
                    args, "date_modified DESC");
            if (cursor == null) {
                HwLog2.warnLog(TAG, "queryMedia error, cursor is null. uri=" + uri);
                return;
            }

            // Columns are found by the projection's names, so each query must list the path first
            // and the bucket name second.
            final int pathIndex = cursor.getColumnIndex(projection[0]);
            if (pathIndex < 0) {
                HwLog2.warnLog(TAG, "queryMedia error, data index is:" + pathIndex);
                return;
            }
            final int bucketNameIndex = cursor.getColumnIndex(projection[1]);
            while (cursor.moveToNext()) {
                handleCursor(cursor, pathIndex, bucketNameIndex, query);
            }
            // Set only after every row is handled; the early returns inside try leave before both
            // the error log and the end log.
            isQueried = true;
        } catch (CursorIndexOutOfBoundsException e) {
            errorMsg = "queryMedia(): CursorIndexOutOfBoundsException!";
        } catch (SQLException e) {
            errorMsg = "queryMedia(): SQLException!";
        } catch (Exception e) {
            // catch all
        } finally {
            CommonUtils.closeQuietly(cursor);
        }
        // Logged only when an exception ended the query.
        if (!isQueried) {
            HwLog2.errorLog(TAG, errorMsg);
        }
        HwLog2.infoLog(TAG, "queryMedia end.");
    }

    /**
     * Skips rows once canceled, and rows whose file is missing, empty or outside every known
     * storage path; other rows report their path as progress and become entries.
     */
    public final void handleCursor(@NonNull Cursor cursor, int pathIndex, int bucketNameIndex,
        @NonNull SdCardQuery query) {
        if (isCanceled()) {
            HwLog2.infoLog(TAG, "handleCursor(): canceled.");
            return;
        }
        final String filePath = cursor.getString(pathIndex);
        final String bucketName = cursor.getString(bucketNameIndex);
        HwLog2.infoMessages(TAG, "handleCursor(), bucketName:", bucketName);
        if (!new File(filePath).exists()) {
            HwLog2.infoLog(TAG, "handleCursor(), file is not exist");
            return;
        }
        if (FileUtil.getFileSize(filePath) <= 0) {
            HwLog2.infoLog(TAG, "handleCursor, it is empty file.");
            return;
        }
        final StoragePath pathEntry =
            (entrySet == null) ? null : entrySet.findByPath(filePath);
        if (pathEntry == null) {
            HwLog2.infoLog(TAG, "handleCursor(): pathEntry is null.");
            return;
        }
        PathTrash entry = query.createEntry(filePath, pathEntry);
        // Progress is reported with value 0 and the file path for every kept row, before the entry
        // is checked.
        updateProgress(0, filePath);
        // Also false for a null entry, so such a row is reported as progress but not added.
        if (entry instanceof PathTrash) {
            entry.bucketName = bucketName;
            // count holds the media type, not a number of items.
            entry.count = query.getMediaType();
            addTrash(entry);
        }
    }

    public final class SdCardVideoQuery extends SdCardQuery {
        @Override
        public Uri getUri() {
            PerfTraceLogger.trace("getUri", "读取视频");
            return MediaUtil.videoUri;
        }

        @Override
        public int getMediaType() {
            return 1;
        }

        @Override
        public String[] getProjection() {
            // Same column order as the image query, which queryMedia relies on.
            return new String[] {
                "_data",
                "bucket_display_name" };
        }

        @Override
        public String[] getSelectionArgs() {
            // Same patterns as the image query, so videos come from the same two folders.
            String[] args = { cameraDir + "%", screenshotDir + "%" };
            return args;
        }

        @Override
        public void onStart() {
            // empty method
        }

        @Override
        public void onFinish() {
            // empty method
        }

        @Override
        public PathTrash createEntry(String path, @NonNull StoragePath pathEntry) {
            return new PathTrash(path, pathEntry);
        }
    }

}
