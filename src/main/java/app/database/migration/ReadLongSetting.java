package app.database.migration;

import android.database.Cursor;

import app.log.HwLog2;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Reads one long column from a single-row cursor, boxed as a Long.
 */
public final class ReadLongSetting extends Lambda implements Function1 {

    public final int columnIndex;

    public ReadLongSetting(int i) {
        super(1);
        this.columnIndex = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Long l;
        Cursor cursor = (Cursor) obj;
        Intrinsics.checkNotNullParameter(cursor, "it");
        if (cursor.getCount() == 1) {
            cursor.moveToNext();
            l = Long.valueOf(cursor.getLong(columnIndex));
        } else {
            // Other row counts log a warning and give -1, never null.
            HwLog2.warnLog("CyveMexDbManager", "get setting column info but empty table");
            l = -1L;
        }
        return l;
    }
}
