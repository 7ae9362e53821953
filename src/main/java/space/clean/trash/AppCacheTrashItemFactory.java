/*
 * Turns a Trash into an AppCacheTrashItem when it is an AppCacheTrash. A null input, or any other
 * type, is logged and yields null. apply delegates to create, and getMinSize reports 1.
 */
package space.clean.trash;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.AppCacheTrash;
import app.trash2.Trash;
import trash.CommonTrashItem;

public final class AppCacheTrashItemFactory extends CommonTrashItem.CommonTrashItemFactory {

    @Override
    public long getMinSize() {
        return 1L;
    }

    public static AppCacheTrashItem create(Trash origin) {
        final String TAG = "AppCacheTrashItem";
        if (origin == null) {
            HwLog2.errorLog(TAG, "AppCacheTrashItem trans input is null!");
            return null;
        }
        // Null was already handled above, so a false result here means a wrong type, which is
        // logged together with its type.
        if (origin instanceof AppCacheTrash) {
            return new AppCacheTrashItem((AppCacheTrash)origin);
        }
        HwLog2.errorLog(TAG, LogUtil.newBuilder("AppCacheTrashItem trans type error,origin type is:")
                .append(origin.getType()).toString());
        return null;
    }

    @Override
    public CommonTrashItem apply(Trash origin) {
        return create(origin);
    }
}
