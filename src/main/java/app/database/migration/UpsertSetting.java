package app.database.migration;

import android.content.ContentValues;
import android.database.Cursor;

import app.context2.SystemUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Writes one setting column for an imsi: update when one row exists, insert when none exists and
 * updateOnly is false.
 */
public final class UpsertSetting extends Lambda implements Function1 {

    public final String column;

    public final Object value;

    public final String imsi;

    public final boolean updateOnly;

    public UpsertSetting(Object obj, String str, String str2, boolean z) {
        super(1);
        this.column = str;
        this.value = obj;
        this.imsi = str2;
        this.updateOnly = z;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z;
        boolean z2 = false;
        Cursor cursor = (Cursor) obj;
        Intrinsics.checkNotNullParameter(cursor, "it");
        ContentValues contentValues = new ContentValues();
        String str = column;
        Object obj2 = value;
        // Values are stored as their toString text; a null value stays null.
        contentValues.put(str, obj2 != null ? obj2.toString() : null);
        // Several rows, or no rows with updateOnly set, write nothing and return false without
        // logging.
        if (cursor.getCount() <= 1 && cursor.getCount() >= 0) {
            if (cursor.getCount() == 1) {
                if (SystemUtils.appContext.getContentResolver().update(DbContract.SettingsTable.uri(), contentValues, "imsi=?", new String[]{imsi}) > 0) {
                    z = true;
                } else {
                    z = false;
                }
                z2 = z;
            } else if (!updateOnly) {
                contentValues.put("imsi", imsi);
                if (SystemUtils.appContext.getContentResolver().insert(DbContract.SettingsTable.uri(), contentValues) != null) {
                    z2 = true;
                }
            }
        }
        return Boolean.valueOf(z2);
    }
}
