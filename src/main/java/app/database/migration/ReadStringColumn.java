/*
 * Reads one text column from a single-row cursor; any other row count logs an error and yields an
 * empty String.
 */
package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadStringColumn extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadStringColumn(int columnIndex) {
        super(1);
        this.columnIndex = columnIndex;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        String value;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // An empty cursor and a cursor with two rows both give the empty String. With exactly one
        // row, the stored text is returned as read.
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            value = cursor.getString(columnIndex);
        } else {
            HwLog2.errorLog("CyveMexDbManager", "get adjustment info of int column but table is error.");
            value = "";
        }
        return value;
    }
}
