package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in: the system's messaging provider (authority mms-sms), which Robolectric doesn't
 * have. It answers the two URIs the message picker of the blocking code reads: conversations (one
 * row a thread: its date, recipient_ids, snippet, snippet_cs, has_attachment) and
 * canonical-addresses (the _id and address that recipient_ids name). Their rows are kept in an
 * in-memory database and written by the test through the same URIs. A message saved to the MMS
 * provider asks threadID for its thread: every one is thread 1. A test registers it with
 * Robolectric.setupContentProvider(MmsSmsProvider.class, "mms-sms").
 */
public class MmsSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE conversations (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,"
                + " recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        return true;
    }

    /** The table a URI names, or null for one the blocking code doesn't read. */
    private static String table(Uri uri) {
        String path = uri.getPath();
        return "/conversations".equals(path) ? "conversations"
                : "/canonical-addresses".equals(path) ? "canonical_addresses" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if ("/threadID".equals(uri.getPath())) {
            return db.rawQuery("SELECT 1 AS _id", null);
        }
        String table = table(uri);
        return table == null ? null : db.query(table, projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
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
