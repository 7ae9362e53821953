package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in: the system's call log provider (authority call_log), which Robolectric doesn't
 * have. Its calls table is kept in an in-memory database with the call log's columns, the vendor
 * ones the blocking code reads and writes included; a test registers it with
 * Robolectric.setupContentProvider(CallLogProvider.class, "call_log").
 */
public class CallLogProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " date INTEGER, duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1,"
                + " is_read INTEGER DEFAULT 0, subscription_id TEXT, geocoded_location TEXT, location TEXT,"
                + " block_reason INTEGER DEFAULT 0, block_type INTEGER DEFAULT 0, mark_count INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("calls", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/calls";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("calls", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("calls", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("calls", values, selection, args);
    }
}
