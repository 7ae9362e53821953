/*
 * Reads one long column from a single-row cursor and returns it boxed, or returns -1 with a
 * warning log when the cursor has zero or several rows.
 */
package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadLongSetting extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadLongSetting(int columnIndex) {
        super(1);
        this.columnIndex = columnIndex;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        Long value;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // The value comes from the first row after moveToNext, which assumes the cursor has not
        // been moved yet. The column index comes from the constructor.
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            value = Long.valueOf(cursor.getLong(columnIndex));
        } else {
            HwLog2.warnLog("CyveMexDbManager", "get setting column info but empty table");
            value = -1L;
        }
        return value;
    }
}
