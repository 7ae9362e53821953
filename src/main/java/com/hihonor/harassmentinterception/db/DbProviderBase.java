/*
 * Maps each content URI to a SQLite table of the blocking database and runs queries and changes
 * through the helper made in onCreate. tableOf picks the table from the first path segment and
 * withId adds an _id filter from an optional second one. Each write that changes rows ends in
 * notifyChange, and the call entry point fills tbNumberLocation from a location lookup and then
 * announces that table.
 */
package com.hihonor.harassmentinterception.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.context2.SystemUtils;
import app.harassment.db.InterceptionDbHelper;
import app.log2.Logger2;

/**
 * The blocking database's provider (authority com.hihonor.systemmanager.HarassmentInterceptionDBProvider).
 * The first path segment names a table or view of {@link app.harassment.db.DbHelperBase}; a write
 * through a view changes the view's table. A change to any table is announced on that table's URI and on {@link #AUTHORITY_URI}.
 * The call "updateLocationCache" (extra "phoneNumber") caches the number's location.
 */
public class DbProviderBase extends ContentProvider {
    private static final String TAG = "DbProviderBase";

    public static final String AUTHORITY = "com.hihonor.systemmanager.HarassmentInterceptionDBProvider";

    /** Any change of the blocking data (the rule screens observe it). */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * These names are accepted as the first segment unchanged for reads and writes alike; any
     * other name must be a key of VIEWS.
     */
    private static final Set<String> TABLES = new HashSet<>(Arrays.asList("interception_messages",
            "interception_calls", "interception_blacklist", "tbWhitelist", "tbKeywordsTable",
            "interception_rules", "tbNumberLocation"));

    /** Each view and the table that a write through it changes. */
    private static final Map<String, String> VIEWS = new HashMap<>();

    static {
        VIEWS.put("vBlacklist", "interception_blacklist");
        VIEWS.put("vWhitelist", "tbWhitelist");
        VIEWS.put("vMessages", "interception_messages");
        VIEWS.put("vCalls", "interception_calls");
    }

    private InterceptionDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new InterceptionDbHelper(getContext());
        return true;
    }

    /**
     * Reads use the view itself and writes the table behind it: vBlacklist gives vBlacklist for a
     * query and interception_blacklist for an insert. An empty path or an unknown first segment
     * throws IllegalArgumentException.
     */
    private static String tableOf(Uri uri, boolean write) {
        List<String> segments = uri.getPathSegments();
        String name = segments.isEmpty() ? null : segments.get(0);
        if (name != null && TABLES.contains(name)) {
            return name;
        }
        if (name != null && VIEWS.containsKey(name)) {
            return write ? VIEWS.get(name) : name;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /** A row URI (table/id) narrows the selection to that _id. */
    private static String withId(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selection;
        }
        // Long.parseLong rejects a non-numeric second segment with NumberFormatException before
        // any SQL runs. The parentheses keep an OR in the caller's selection from widening the id
        // filter: "type = 1 OR type = 2" on .../interception_calls/7 becomes "(type = 1 OR type =
        // 2) AND _id = 7".
        String byId = "_id = " + Long.parseLong(segments.get(1));
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri, false);
        Cursor cursor = dbHelper.getReadableDatabase().query(table, projection, withId(uri, selection),
                selectionArgs, null, null, sortOrder);
        if (cursor != null && getContext() != null) {
            // A notifyChange on this URI reaches the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always a directory type, even for a row URI; only the first segment is checked.
        return "vnd.android.cursor.dir/" + tableOf(uri, false);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri, true);
        // With CONFLICT_IGNORE a row that breaks a constraint yields -1 instead of an exception,
        // which ends below as a null result with no notification.
        long rowId = dbHelper.getWritableDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        if (rowId < 0) {
            Logger2.warn(TAG, "insert: Not inserted into " + table);
            return null;
        }
        notifyChange(uri);
        // The id is appended to the URI as given, so an insert through vBlacklist returns a
        // vBlacklist row URI.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(tableOf(uri, true), withId(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(tableOf(uri, true), values, withId(uri, selection),
                selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("updateLocationCache".equals(method)) {
            // Missing extras or number make updateLocationCache return false; other method names
            // go to the base ContentProvider.call.
            String phone = extras == null ? null : extras.getString("phoneNumber");
            Bundle result = new Bundle();
            result.putBoolean("success", updateLocationCache(phone));
            return result;
        }
        return super.call(method, arg, extras);
    }

    /** Looks the number's location up and stores it in tbNumberLocation. */
    private boolean updateLocationCache(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        NumberLocationInfo info = SystemUtils.INSTANCE.queryNumberLocation(getContext(), phone);
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("location", info.getLocation());
        values.put("operator", info.getOperator());
        // CONFLICT_REPLACE replaces a row that conflicts on a unique constraint rather than
        // failing, so the same number can be looked up again.
        long rowId = dbHelper.getWritableDatabase().insertWithOnConflict("tbNumberLocation", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // Announced even when the insert failed; the caller learns the outcome only from the
        // returned flag.
        notifyChange(Uri.withAppendedPath(AUTHORITY_URI, "tbNumberLocation"));
        return rowId >= 0;
    }

    private void notifyChange(Uri uri) {
        if (getContext() == null) {
            return;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // This second notification reaches observers of the whole provider whatever URI the write
        // came in on.
        getContext().getContentResolver().notifyChange(AUTHORITY_URI, null);
    }
}
