package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host stand-in: Android's media provider (authority media), which Robolectric doesn't have. Its
 * files table is kept in an in-memory database with the columns the app reads; a test enters a file
 * it wrote as the media scanner does (scan). A volume's images, audio and video URIs answer the rows
 * of their media type (1, 2, 3), its files URI every row, a URI ending in an id that row; the
 * internal volume holds only the rows entered through it. Selection, arguments and order are
 * applied, and update and delete act on the rows they match. A trashed row (is_trashed 1) answers
 * only a query whose arguments ask for trashed rows (MediaStore.QUERY_ARG_MATCH_TRASHED), as on a
 * phone. A test registers it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    /** The collections by media type: the files URI's rows keep the type they were given. */
    private static final List<String> COLLECTIONS = Arrays.asList("file", "images", "audio", "video");

    private SQLiteDatabase db;

    /** Enters a file a test wrote, as the media scanner does, through the URI of its kind (MediaUtil.imagesUri, ...). */
    public static Uri scan(Uri collection, File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", file.length());
        values.put("bucket_display_name", file.getParentFile().getName());
        String name = file.getName();
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("date_modified", file.lastModified() / 1000);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(collection, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, _data TEXT,"
                + " _size INTEGER, media_type INTEGER DEFAULT 0, title TEXT, title_key TEXT, bucket_display_name TEXT,"
                + " artist TEXT, date_modified INTEGER, is_trashed INTEGER DEFAULT 0, date_expires INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, args, order), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        Bundle asked = queryArgs == null ? Bundle.EMPTY : queryArgs;
        List<String> args = new ArrayList<>();
        String where = where(uri, asked.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                asked.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), args);
        int trashed = asked.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_DEFAULT);
        if (trashed == MediaStore.MATCH_ONLY) {
            where += " AND is_trashed = 1";
        } else if (trashed != MediaStore.MATCH_INCLUDE) {
            where += " AND is_trashed = 0";
        }
        return db.query("files", projection, where, args.toArray(new String[0]), null, null,
                asked.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + uri.getPathSegments().get(1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume_name", volume(uri));
        int type = COLLECTIONS.indexOf(uri.getPathSegments().get(1));
        if (type > 0) {
            row.put("media_type", type);
        }
        if (row.containsKey("title") && !row.containsKey("title_key")) {
            row.put("title_key", MediaStore.Audio.keyFor(row.getAsString("title")));
        }
        long id = db.insert("files", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        int count = db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        int count = db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The rows of the URI's volume, collection and id, and of the selection; their arguments go to args in order. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        String where = "volume_name = ?";
        args.add(volume(uri));
        int type = COLLECTIONS.indexOf(segments.get(1));
        if (type > 0) {
            where += " AND media_type = ?";
            args.add(String.valueOf(type));
        }
        String last = uri.getLastPathSegment();
        if (segments.size() > 2 && last.matches("\\d+")) {
            where += " AND _id = ?";
            args.add(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where;
    }

    private static String volume(Uri uri) {
        return MediaStore.VOLUME_INTERNAL.equals(uri.getPathSegments().get(0)) ? MediaStore.VOLUME_INTERNAL : MediaStore.VOLUME_EXTERNAL;
    }
}
