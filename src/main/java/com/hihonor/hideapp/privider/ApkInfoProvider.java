/*
 * Exposes one SQLite table, apkinfo, through a content provider. Each operation matches the
 * incoming Uri against the single registered path and, on a match, passes its arguments unchanged
 * to a database opened from ApkSqliteHelper. A non-matching Uri gives null from query and insert
 * and 0 from delete and update. The helper is created in onCreate, which the platform runs before
 * any of the other operations.
 */
package com.hihonor.hideapp.privider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkinfo.ApkSqliteHelper;

import app.log2.Logger2;

public class ApkInfoProvider extends ContentProvider {
    public ApkSqliteHelper dbHelper;
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    @Override
    public boolean onCreate() {
        Logger2.logInfo("ApkInfoProvider", "onCreate");
        dbHelper = new ApkSqliteHelper(getContext());
        // Only authority hide_app_apkInfo with path apkinfo maps to code 1, and every method below
        // switches on that code.
        uriMatcher.addURI("hide_app_apkInfo", "apkinfo", 1);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger2.logInfo("ApkInfoProvider", "query");
        SQLiteDatabase db;
        switch (uriMatcher.match(uri)) {
            case 1:
                db = dbHelper.getWritableDatabase();
                // Projection, selection, arguments and sort order go straight to SQLite, with no
                // grouping or having clause. The caller owns the returned cursor and must close
                // it.
                return db.query("apkinfo", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                break;
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        Logger2.logInfo("ApkInfoProvider", "insert");
        SQLiteDatabase db;
        switch (uriMatcher.match(uri)) {
            case 1:
                db = dbHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is
                // appended to the request Uri without any check.
                long id = db.insert("apkinfo", null, contentValues);
                return ContentUris.withAppendedId(uri, id);
            default:
                break;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Logger2.logInfo("ApkInfoProvider", "delete");
        SQLiteDatabase db;
        switch (uriMatcher.match(uri)) {
            case 1:
                db = dbHelper.getWritableDatabase();
                // Returns the number of deleted rows. A null selection removes every row in the
                // table.
                int deleteRow = db.delete("apkinfo", selection, selectionArgs);
                return deleteRow;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        switch (uriMatcher.match(uri)) {
            case 1:
                db = dbHelper.getWritableDatabase();
                // Returns the number of rows that matched the selection and were changed.
                int updatedRows = db.update("apkinfo", contentValues, selection, selectionArgs);
                return updatedRows;
            default:
                break;
        }
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
