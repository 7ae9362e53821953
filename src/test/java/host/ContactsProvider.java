package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in: the system's contacts provider (authority com.android.contacts), which
 * Robolectric doesn't have. It keeps phone rows (display_name, data1 the number) in an in-memory
 * database; the test writes them through Phone.CONTENT_URI and gets each row's URI back, as the
 * contacts app hands back a picked phone row. A query on such a row's URI answers its columns;
 * every other URI finds nothing. A test registers it with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts").
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (!uri.getPath().matches("/data/(phones/)?\\d+")) {
            return null;
        }
        return db.query("data", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("data", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
