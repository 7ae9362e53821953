/*
 * Serves every request through call(). Each call opens the preferences file from the provider's
 * context, switches on the method name, and returns a fresh Bundle holding the read values or the
 * write flag. A missing context or method gives null, and an unknown method goes to the base
 * ContentProvider.call. Nothing is cached between calls, so the file is the only shared state.
 */
package com.hihonor.library.welberia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The app's key-value store behind WelbeRiaClient: text values kept in one preferences file and
 * reached through call(). "method_getvalue" and "method_putvalue" read and write the key given as
 * the argument; the bulk methods take a "key_value_pairs" list, where a pair's value is the default
 * on reading and the new value on writing. Writes answer with a "key_result" flag. There is no
 * table, so query, insert, update and delete find and change nothing.
 */
public class ValueContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.library.welberia.ValueContentProvider";

    /**
     * Parsed form of AUTHORITY with the content scheme; it has no path, since requests go through
     * call rather than table URIs.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final String PREFS_NAME = "welberia_values";

    @Override
    public boolean onCreate() {
        // No set-up here: getValues opens the preferences file lazily on each call.
        return true;
    }

    private SharedPreferences getValues() {
        Context context = getContext();
        // Null before the provider has a context; call then answers null.
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences values = getValues();
        if (values == null || method == null) {
            return null;
        }
        if (extras != null) {
            // Lets getParcelableArrayList below rebuild ValuePair objects, whose class the default
            // loader of a received Bundle may not find.
            extras.setClassLoader(ValuePair.class.getClassLoader());
        }
        Bundle result = new Bundle();
        switch (method) {
            case "method_getvalue":
                if (arg != null) {
                    // The value is returned under the requested key itself; a key never stored
                    // gives a null string.
                    result.putString(arg, values.getString(arg, null));
                }
                return result;
            case "method_putvalue":
                // Commits only when both arg and extras are present; the new value is read from
                // extras under the same key, and commit reports whether it reached disk.
                boolean put = arg != null && extras != null
                        && values.edit().putString(arg, extras.getString(arg)).commit();
                result.putBoolean("key_result", put);
                return result;
            case "method_getbulkvalue": {
                ArrayList<ValuePair> pairs = extras == null ? null : extras.getParcelableArrayList("key_value_pairs");
                ContentValues contentValues = new ContentValues();
                if (pairs != null) {
                    for (ValuePair pair : pairs) {
                        if (pair.getKey() != null) {
                            // The stored value wins over the pair's value: pair (a, x) gives a = y
                            // when y is stored and a = x when nothing is; pairs with a null key
                            // are skipped.
                            contentValues.put(pair.getKey(), values.getString(pair.getKey(), pair.getValue()));
                        }
                    }
                }
                result.putParcelable("key_contentvalues", contentValues);
                return result;
            }
            case "method_putbulkvalue": {
                ArrayList<ValuePair> pairs = extras == null ? null : extras.getParcelableArrayList("key_value_pairs");
                boolean written = false;
                // An empty or absent list answers false without touching the file; otherwise all
                // pairs go into one editor and are committed together.
                if (pairs != null && !pairs.isEmpty()) {
                    SharedPreferences.Editor editor = values.edit();
                    for (ValuePair pair : pairs) {
                        if (pair.getKey() != null) {
                            editor.putString(pair.getKey(), pair.getValue());
                        }
                    }
                    written = editor.commit();
                }
                result.putBoolean("key_result", written);
                return result;
            }
            default:
                return super.call(method, arg, extras);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
