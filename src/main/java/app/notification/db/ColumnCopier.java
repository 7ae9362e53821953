/*
 * Copies a single named column from the current Cursor row into a ContentValues map, for use as a
 * map's forEach action with column names as keys and type codes as values. It does not move the
 * cursor, so the caller positions it first.
 */
package app.notification.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.log.HwLog2;

import java.util.function.BiConsumer;

public final class ColumnCopier implements BiConsumer {
    public final Cursor cursor;

    public final int mIndex;

    public final ContentValues values;

    public ColumnCopier(Cursor cursor, ContentValues values, int index) {
        this.mIndex = index;
        this.cursor = cursor;
        this.values = values;
    }

    // copies one cursor column into the values; type 0 is a string column, 1 an int column
    @Override
    public final void accept(Object key, Object value) {
        int type;
        Cursor source;
        ContentValues target;
        String column;
        // Both mIndex values run the same copy; the index only selects a branch.
        switch(this.mIndex) {
            case 0: {
                source = this.cursor;
                target = this.values;
                column = (String) key;
                // The key must be a String and the value an Integer, or these casts throw
                // ClassCastException.
                type = (Integer) value;
                int columnIndex = source.getColumnIndex(column);
                // getColumnIndex returns -1 when the cursor lacks the column, so an absent column
                // is skipped silently and leaves no entry in the values.
                if (columnIndex == -1) {
                    return;
                }

                if (type == 0) {
                    target.put(column, source.getString(columnIndex));
                    return;
                }

                // Any code other than 0 or 1 is logged and the column is left out.
                if (type != 1) {
                    HwLog2.warnLog("NotificationDBHelper", "illegal type");
                    return;
                }

                target.put(column, source.getInt(columnIndex));
                return;
            }
            default: {
                source = this.cursor;
                target = this.values;
                column = (String) key;
                type = (Integer) value;
                int columnIndex = source.getColumnIndex(column);
                if (columnIndex == -1) {
                    return;
                }

                if (type == 0) {
                    target.put(column, source.getString(columnIndex));
                    return;
                }

                if (type != 1) {
                    HwLog2.warnLog("NotificationDBHelper", "illegal type");
                    return;
                }

                target.put(column, source.getInt(columnIndex));
                return;
            }
        }
    }
}
