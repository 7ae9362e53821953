/*
 * Turns a Trash into an AppProcessTrashItem when it is a ProcessTrash. A null input, or any other
 * type, is logged and yields null. apply delegates to create, and getMinSize reports 32 << 10.
 */
package space.clean.trash;

import androidx.annotation.Nullable;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.trash2.ProcessTrash;
import app.trash2.Trash;
import trash.CommonTrashItem;

public final class AppProcessTrashItemFactory extends CommonTrashItem.CommonTrashItemFactory {

    @Override
    public long getMinSize() {
        // 32 shifted left by 10 is 32 × 1024 = 32768.
        return 32L << 10;
    }

    public static AppProcessTrashItem create(@Nullable Trash origin) {
        final String TAG = "AppProcessTrashItem";
        if (origin == null) {
            HwLog2.errorLog(TAG, "AppProcessTrashItem trans input is null!");
            return null;
        }
        if (origin instanceof ProcessTrash) {
            return new AppProcessTrashItem((ProcessTrash)origin);
        }
        HwLog2.errorLog(TAG, LogUtil.newBuilder("AppProcessTrashItem trans type error,origin type is:")
            .append(origin.getType()).toString());
        return null;
    }

    @Override
    public CommonTrashItem apply(@Nullable Trash origin) {
        return create(origin);
    }
}
