package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in: the system's SMS provider (authority sms), which Robolectric doesn't have. Every
 * box URI (sms, sms/inbox, ...) reads and writes one in-memory table with the columns the blocking
 * code uses; a row written through sms/inbox is an inbox message (type 1). A test registers it with
 * Robolectric.setupContentProvider(SmsProvider.class, "sms").
 */
public class SmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER DEFAULT 0,"
                + " address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1,"
                + " sub_id INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("sms", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/sms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("sms", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("sms", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sms", values, selection, args);
    }
}
