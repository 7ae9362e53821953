package app.db;

import android.content.ContentValues;

/**
 * Builds the ContentValues of a row.
 */
public final class ContentValuesHelper {

    private ContentValuesHelper() {
    }

    /** Values holding the one column key set to value. */
    public static ContentValues create(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }
}
