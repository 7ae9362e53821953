package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Reads one int column from a cursor expected to hold exactly one row.
 */
public final class ReadIntColumn extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadIntColumn(int i) {
        super(1);
        this.columnIndex = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i;
        Cursor cursor = (Cursor) obj;
        Intrinsics.checkNotNullParameter(cursor, "it");
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            i = cursor.getInt(columnIndex);
        } else {
            // An empty or multi-row cursor only logs a warning and returns -1, the same as a
            // stored -1.
            HwLog2.warnLog("CyveMexDbManager", "get setting column info but empty table");
            i = -1;
        }
        return Integer.valueOf(i);
    }
}
