/*
 * Holds a sound's title, label and content Uri. The cursor constructor reads the title by column
 * name and builds the Uri by appending the row id to a base uri string. On failure it logs the
 * error and leaves the remaining fields null. This class never assigns label.
 */
package app.notification2;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import perf.PerfTraceLogger;

public final class RingInfo {
    public String label;
    public String title;
    public Uri uri;

    public RingInfo() {
    }

    public RingInfo(Cursor cursor) {
        String msg = "Failed to get uri from cursor";
        try {
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            // column 2 holds the base uri, column 0 the row id
            this.uri = ContentUris.withAppendedId(Uri.parse(cursor.getString(2)), cursor.getLong(0));
            return;
        } catch (IllegalArgumentException e) {
            msg = "RingInfo IllegalArgumentException";
        } catch (Exception e) {
            // keep the default message
        }
        Log.e("RingInfo", msg);
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Each read of the Uri also emits a performance trace event.
     */
    public final Uri getUri() {
        PerfTraceLogger.trace("getUri", "\u8bfb\u53d6\u97f3\u9891");
        return this.uri;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
