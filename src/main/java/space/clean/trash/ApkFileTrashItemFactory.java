/*
 * Turns a Trash into an ApkFileTrashItem when it is a BaseCacheItem. A null input, or any other
 * type, is logged and yields null. apply delegates to create, and getMinSize reports 1024.
 */
package space.clean.trash;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.BaseCacheItem;
import app.trash2.Trash;
import trash.CommonTrashItem;

public final class ApkFileTrashItemFactory extends CommonTrashItem.CommonTrashItemFactory {

    @Override
    public long getMinSize() {
        return 1024L;
    }

    public static ApkFileTrashItem create(Trash origin) {
        final String TAG = "ApkFileTrashItem";
        if (origin == null) {
            HwLog2.errorLog(TAG, "ApkFileTrashItem trans input is null!");
            return null;
        }
        // Null was already handled above, so this check separates wrong types from missing input
        // and each gets its own log message.
        if (origin instanceof BaseCacheItem) {
            return new ApkFileTrashItem((BaseCacheItem)origin);
        }
        HwLog2.errorLog(TAG, LogUtil.newBuilder("ApkFileTrashItem trans type error, origin is:")
            .append(origin.getType()).toString());
        return null;
    }

    @Override
    public CommonTrashItem apply(Trash origin) {
        return create(origin);
    }
}
