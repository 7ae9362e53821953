package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Reads one long column from a cursor expected to hold exactly one row.
 */
public final class ReadLongColumn extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadLongColumn(int i) {
        super(1);
        this.columnIndex = i;
    }

    @Override
    public final Object invoke(Object obj) {
        long j;
        Cursor cursor = (Cursor) obj;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // Any other row count logs an error and returns -1, which callers cannot tell apart from a
        // stored -1.
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            j = cursor.getLong(columnIndex);
        } else {
            HwLog2.errorLog("CyveMexDbManager", "get adjustment info of long column but table is error.");
            j = -1;
        }
        return Long.valueOf(j);
    }
}
