/*
 * Defines what every cloud config plugin supplies: a name, a table uri, parsed rows, row-level
 * database operations, and a callback once the initial rows are in. CloudConfigManager uses the
 * name, uri, parseContent, deleteRows, insertAll and onInitCompleted.
 */
package app.cloud.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.List;

public interface ConfigPlugin {
    int bulkInsertRows(@NonNull Uri uri, @NonNull ContentValues[] values);

    int deleteRows(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs);

    String getPluginName();

    Uri getTableUri();

    long insertRow(@NonNull Uri uri, @NonNull ContentValues contentValues);

    boolean insertAll(@NonNull Context context, @NonNull Uri uri, @NonNull List<ContentValues> list);

    /**
     * CloudConfigManager passes a null stream, so implementations read their own source.
     */
    List<ContentValues> parseContent(@NonNull Context context, InputStream inputStream);

    Cursor queryRows(Uri uri, String[] projection, String selection, String[] selectionArgs);

    int updateRows(@NonNull Uri uri, @NonNull ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs);

    void onInitCompleted(@Nullable String version);
}
