package sms;

import android.content.Context;
import android.database.Cursor;

import app.harassment.db.DbBaseAdapter;
import app.log2.Logger2;

/**
 * Reads the body of one blocked message from the blocking database, found by its number and time.
 */
public final class MessageBodyLoader {
    private static final String TAG = "MessageBodyLoader";

    private MessageBodyLoader() {
    }

    /** The stored body, or "" when the message is gone or the query fails. */
    public static String loadBody(String phone, long date, Context context) {
        if (context == null || phone == null) {
            return "";
        }
        try (Cursor cursor = context.getContentResolver().query(DbBaseAdapter.interceptionMessagesUri,
                new String[]{"body"}, "phone = ? AND date = ?", new String[]{phone, String.valueOf(date)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                return body == null ? "" : body;
            }
        } catch (IllegalStateException | SecurityException | IllegalArgumentException e) {
            Logger2.error(TAG, "loadBody: Query failed.");
        }
        return "";
    }
}
