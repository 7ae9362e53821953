package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Host stand-in: the system's MMS provider (authority mms), which Robolectric doesn't have. It keeps
 * what the PDU persister writes: a message row for each insert into a box URI (mms/inbox, ...), with
 * the columns as written, and the addresses written to mms/ID/addr. A row URI (mms/inbox/ID) is read,
 * updated and deleted by its id; parts are not kept. A test registers it with
 * Robolectric.setupContentProvider(MmsProvider.class, "mms").
 */
public class MmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        return true;
    }

    /** The table a URI names, or null for parts. */
    private static String table(Uri uri) {
        String last = uri.getLastPathSegment();
        return "addr".equals(last) ? "addr" : "part".equals(last) ? null : "pdu";
    }

    /** The selection of a row URI (one that ends in its id), else the given one. */
    private static String select(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? "_id = " + last : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table = table(uri);
        return table == null ? null : db.query(table, projection, select(uri, selection), args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        addColumns(table, values);
        long id = db.insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        return table == null ? 0 : db.delete(table, select(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        addColumns(table, values);
        return db.update(table, values, select(uri, selection), args);
    }

    /** Gives the table each column of the values that it lacks. */
    private void addColumns(String table, ContentValues values) {
        for (String column : values.keySet()) {
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            } catch (SQLException known) {
                // The column is there already.
            }
        }
    }
}
