/*
 * Sets one settings column for an imsi through the content resolver, choosing update or insert
 * from the cursor's row count, and returns whether a row was written.
 */
package app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;

import app.context2.SystemUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpsertSetting extends Lambda implements Function1 {

    public final String column;

    public final Object value;

    public final String imsi;

    public final boolean updateOnly;

    public UpsertSetting(Object value, String column, String imsi, boolean updateOnly) {
        super(1);
        this.column = column;
        this.value = value;
        this.imsi = imsi;
        this.updateOnly = updateOnly;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        boolean saved = false;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        ContentValues contentValues = new ContentValues();
        // The value is stored as its toString() text; a null value puts SQL NULL into the column.
        contentValues.put(column, value != null ? value.toString() : null);
        // Two or more rows return false with no write and no log. One row is updated by imsi. Zero
        // rows insert a new row with the imsi added, unless updateOnly is true, in which case
        // nothing is written and false is returned.
        if (cursor.getCount() <= 1 && cursor.getCount() >= 0) {
            if (cursor.getCount() == 1) {
                saved = SystemUtils.appContext.getContentResolver().update(DbContract.SettingsTable.uri(), contentValues, "imsi=?", new String[]{imsi}) > 0;
            } else if (!updateOnly) {
                contentValues.put("imsi", imsi);
                if (SystemUtils.appContext.getContentResolver().insert(DbContract.SettingsTable.uri(), contentValues) != null) {
                    saved = true;
                }
            }
        }
        return Boolean.valueOf(saved);
    }
}
