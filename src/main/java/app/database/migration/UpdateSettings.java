/*
 * Writes a map of settings columns for one imsi through the content resolver at
 * DbContract.SettingsTable.uri(). It updates the row when the cursor holds one and inserts when
 * the cursor holds none. The outcome is only logged; invoke returns Unit whatever happens.
 */
package app.database.migration;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

import app.context2.SystemUtils;
import app.log.HwLog2;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateSettings extends Lambda implements Function1 {

    public final String imsi;

    public final Map<String, Object> settings;

    public UpdateSettings(String imsi, ArrayMap map) {
        super(1);
        this.imsi = imsi;
        this.settings = map;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        Uri uri;
        boolean saved;
        ContentResolver contentResolver;
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        Uri settingsUri = DbContract.SettingsTable.uri();
        String[] selectionArgs = {imsi};
        ContentValues contentValues = new ContentValues();
        // Each key is used as a column name as it stands, and each value is stored as its
        // toString() text, so 80 is written as "80". A null value in the map throws
        // NullPointerException here, before any write.
        for (Map.Entry next : settings.entrySet()) {
            contentValues.put((String) next.getKey(), next.getValue().toString());
        }
        int count = cursor.getCount();
        ContentResolver resolver = SystemUtils.appContext.getContentResolver();
        // More than one row, or a negative count, logs an error and writes nothing.
        if (count > 1 || count < 0) {
            HwLog2.errorLog("CyveMexDbManager", "/setSettingColumnsInfo table error");
            saved = false;
        } else {
            if (count == 1) {
                uri = settingsUri;
                contentResolver = resolver;
                // The update targets every row with this imsi and counts as saved when at least
                // one row changed.
                if (resolver.update(settingsUri, contentValues, "imsi=?", selectionArgs) > 0) {
                    saved = true;
                } else {
                    saved = false;
                }
            } else {
                // An empty cursor inserts the map's entries, with the imsi, as one new row.
                contentValues.put("imsi", imsi);
                uri = settingsUri;
                contentResolver = resolver;
                if (contentResolver.insert(uri, contentValues) != null) {
                    saved = true;
                } else {
                    saved = false;
                }
            }
        }
        HwLog2.infoMessages("CyveMexDbManager", "updateSettings: ", saved);
        return Unit.INSTANCE;
    }
}
