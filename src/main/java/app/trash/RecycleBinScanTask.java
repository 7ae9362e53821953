package app.trash;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import app.brain.util.BrainUtils;
import app.cleanup.MediaUtil;
import app.event.ScanParams;
import app.log.HwLog2;
import app.norlevia.RecycleCategory;
import app.trash2.RecycleFileTrash;
import app.trash2.TrashGroup;
import space.cleaner.FileRecord;

import java.util.ArrayList;

/**
 * RecycleBinScanTask
 * Finds the recycle bin (type 268435456): the media store's trashed files, which it answers only
 * when asked for them, each kept until its date_expires. They are handed on by category, one
 * RecycleCategory each (0 video, 1 music, 2 picture, 3 doc, 4 apk) holding its RecycleFileTrash.
 */
public final class RecycleBinScanTask extends FileRecord {
    private static final String TAG = "RecycleBinScanTask";

    public RecycleBinScanTask(Context context) {
        super(context);
    }

    @Override
    public void doTask(ScanParams scanParams) {
        RecycleCategory[] categories = new RecycleCategory[5];
        Bundle queryArgs = new Bundle();
        queryArgs.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_ONLY);
        String[] projection = {"_data", "media_type", "date_expires"};
        try (Cursor cursor = context.getContentResolver().query(MediaUtil.filesUri, projection, queryArgs, null)) {
            while (cursor != null && cursor.moveToNext() && !isCanceled()) {
                String path = cursor.getString(0);
                int type = getCategoryType(cursor.getInt(1), path);
                if (categories[type] == null) {
                    categories[type] = new RecycleCategory();
                    categories[type].type = type;
                    ((TrashGroup) categories[type]).type = 268435456L;
                }
                categories[type].addChild(new RecycleFileTrash(path, cursor.getLong(2)));
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "query trashed files failed: " + e.getClass().getSimpleName());
        }
        for (RecycleCategory category : categories) {
            addTrash(category);
        }
        onTaskDone();
    }

    /**
     * The RecycleCategory type of a file by its media type: video, audio and image have their own;
     * an .apk file is an installation package; any other file a document.
     */
    private static int getCategoryType(int mediaType, String path) {
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return 0;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                return 1;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return 2;
            default:
                return path.toLowerCase().endsWith(".apk") ? 4 : 3;
        }
    }

    @Override
    public ArrayList<Long> getEventTypes() {
        return BrainUtils.arrayListOf(new Long[] {268435456L});
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
