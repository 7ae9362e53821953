package util;

import android.database.Cursor;

/**
 * Null-safe checks on query results, and closing a cursor without losing the failure that ended
 * its use.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static boolean isNullCursor(Cursor cursor) {
        return cursor == null;
    }

    /** The cursor holds at least one row. */
    public static boolean hasRecords(Cursor cursor) {
        return cursor != null && cursor.getCount() > 0;
    }

    /**
     * Closes cursor. A failure while closing is added to cause when there is one, and thrown
     * otherwise.
     */
    public static void closeFinally(Cursor cursor, Throwable cause) {
        if (cursor == null) {
            return;
        }
        if (cause == null) {
            cursor.close();
            return;
        }
        try {
            cursor.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
