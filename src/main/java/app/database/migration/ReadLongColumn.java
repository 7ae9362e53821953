/*
 * Reads one long column from a single-row cursor and returns -1 when the row count is anything
 * other than one.
 */
package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadLongColumn extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadLongColumn(int columnIndex) {
        super(1);
        this.columnIndex = columnIndex;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        long value;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // Unlike ReadIntColumn, a wrong count is logged at error level. A cursor with 0 or 3 rows,
        // for example, gives -1L and the cursor is not moved.
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            value = cursor.getLong(columnIndex);
        } else {
            HwLog2.errorLog("CyveMexDbManager", "get adjustment info of long column but table is error.");
            value = -1;
        }
        return Long.valueOf(value);
    }
}
