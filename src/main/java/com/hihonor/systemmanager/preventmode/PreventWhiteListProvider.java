package com.hihonor.systemmanager.preventmode;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import provider.PreventWhiteListUri;

/**
 * Stores the do-not-disturb allow-list: the numbers whose calls and messages still come through
 * while do-not-disturb is on.
 */
public final class PreventWhiteListProvider extends ContentProvider {
    private static final int CODE_WHITELIST = 1;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(PreventWhiteListUri.AUTHORITY, PreventWhiteListUri.TABLE, CODE_WHITELIST);
    }

    private SQLiteOpenHelper helper;

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "prevent_mode.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + PreventWhiteListUri.TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, Phone_number TEXT, short_number TEXT, Phone_name TEXT,"
                    + " Phone_number_id TEXT, location TEXT, mobile_operator TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    private void checkUri(Uri uri) {
        if (MATCHER.match(uri) != CODE_WHITELIST) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        return helper.getReadableDatabase().query(PreventWhiteListUri.TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long id = helper.getWritableDatabase().insert(PreventWhiteListUri.TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().update(PreventWhiteListUri.TABLE, values, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = helper.getWritableDatabase().delete(PreventWhiteListUri.TABLE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
