/*
 * Reads the text at column index 18 of a cursor's only row and returns null when the cursor does
 * not hold exactly one row.
 */
package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReadStringSetting extends Lambda implements Function1 {

    /**
     * Index 18 is the nineteenth column; in the settinginfo layout from CyveMexDb.onCreate, that
     * column is pbone_num.
     */
    public final int columnIndex = 18;

    public ReadStringSetting() {
        super(1);
    }

    @Override
    public final Object invoke(Object cursorObject) {
        String value = null;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // Only the case of more than one row is logged; an empty cursor returns null without any
        // log.
        if (cursor.getCount() > 1) {
            HwLog2.errorLog("CyveMexDbManager", "get setting column string but table is error!");
        } else if (cursor.getCount() == 1) {
            cursor.moveToNext();
            value = cursor.getString(columnIndex);
        }
        return value;
    }
}
