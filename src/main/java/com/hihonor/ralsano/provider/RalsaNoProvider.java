/*
 * Exposes configuration strings from the RalsaNoImpl singleton as a one-row cursor, for two URIs
 * under one authority. onCreate registers the URIs, fills in the shared app context if none is set
 * yet, and starts the strategy only for user 0. query parses a comma-separated list of key=value
 * pairs into the columns of COLUMNS. Insert, update and delete change nothing.
 */
package com.hihonor.ralsano.provider;

import app.context.CommonUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.ralsano.RalsaNoImpl;
import com.hihonor.ralsano.RalsaNoInterface;

/**
 * Content provider for smart charge data.
 */
public class RalsaNoProvider extends ContentProvider {
    /**
     * Order matters, because query matches pairs by position: the i-th pair fills column i only if
     * its key equals COLUMNS[i].
     */
    public static final String[] COLUMNS = {"type", "subtype", "compatibleVersion",
            "version", "needRestart", "installLocation", "cfgDir"};
    private static final int SMART_CHARGE = 1;
    private static final int BOSH_CONFIG = 2;
    private static final String TAG = "RalsaNoProvider";
    /**
     * -1 is the no-match code, so any URI that is not registered falls to the default branch of
     * query.
     */
    public UriMatcher uriMatcher = new UriMatcher(-1);
    public RalsaNoInterface ralsaNoImpl = RalsaNoImpl.getInstance();

    @Override
    public boolean onCreate() {
        uriMatcher.addURI("com.hihonor.ralsano.provider", "smart_charge", SMART_CHARGE);
        uriMatcher.addURI("com.hihonor.ralsano.provider", "bosh_config", BOSH_CONFIG);
        // Only fills an empty slot, so an app context set earlier by another component is kept.
        if (CommonUtils.getAppContext() == null) {
            CommonUtils.setAppContext(getContext());
        }
        int uid = UserHandleEx.getUserId(Process.myUid());
        // For any user other than 0, the strategy is never started and onCreate reports failure;
        // the URIs are still registered first, so query still answers.
        if (uid != 0) {
            Log.w(TAG, "The uid of process is : " + uid + ", It isn't host user");
            return false;
        }
        ralsaNoImpl.startStrategy();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String inputString = "";
        int type = uriMatcher.match(uri);
        switch (type) {
            case SMART_CHARGE:
                inputString = ralsaNoImpl.getHwoucConfig();
                break;
            case BOSH_CONFIG:
                inputString = ralsaNoImpl.getBsohHwoucConfig();
                break;
            default:
                Log.w(TAG, " query unknown uri " + uri);
                return null;
        }
        // At least one comma is required, so a single pair such as "type=a" yields null rather
        // than a cursor.
        if (!TextUtils.isEmpty(inputString) && inputString.contains(",")) {
            Log.i(TAG, "inputString = " + inputString);
            String[] mInputString = inputString.split(",");

            String[] fields = new String[COLUMNS.length];
            // Matching is positional. For "type=a,subtype=b", fields becomes ["a","b",null,...].
            // For "subtype=b,type=a", neither key matches its slot, so every field stays null. An
            // entry without '=' still uses up its index.
            for (int i = 0; i < mInputString.length; i++) {
                String keyValue = mInputString[i];
                if (!keyValue.contains("=")) {
                    continue;
                }
                // The -1 limit keeps a trailing empty value, so "version=" gives ""; "version=1=2"
                // keeps only "1".
                String[] splitKeyValue = keyValue.split("=", -1);
                // Entries past the seventh column stop the loop instead of indexing out of range.
                if (i >= COLUMNS.length) {
                    break;
                }
                if (COLUMNS[i].equals(splitKeyValue[0])) {
                    fields[i] = splitKeyValue[1];
                }
            }
            // Always exactly one row, and unmatched columns stay null.
            MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
            matrixCursor.addRow(fields);
            return matrixCursor;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
