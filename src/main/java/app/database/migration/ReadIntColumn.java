/*
 * Reads one int column from a cursor that should hold exactly one row, with -1 as the fallback.
 */
package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadIntColumn extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadIntColumn(int columnIndex) {
        super(1);
        this.columnIndex = columnIndex;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        int value;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // Zero rows and two or more rows both log the same warning and give -1. A stored -1 reads
        // the same way.
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            value = cursor.getInt(columnIndex);
        } else {
            HwLog2.warnLog("CyveMexDbManager", "get setting column info but empty table");
            value = -1;
        }
        return Integer.valueOf(value);
    }
}
