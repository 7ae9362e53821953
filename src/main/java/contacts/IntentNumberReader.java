/*
 * Collects the phone rows behind a contact picker's result as IntentNumberEntry values, reading
 * clip data URIs when present and otherwise the single data URI. Only empty numbers are dropped;
 * duplicates and names are kept as read, and a shared cancel flag can stop reading early.
 */
package contacts;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.HwLog2;

/**
 * Reads the phone numbers a contact picker returned: the picked phone row in the intent's data
 * URI, or several rows in its clip data. Reading stops when the cancel flag is set.
 */
public final class IntentNumberReader {
    private static final String TAG = "IntentNumberReader";

    private IntentNumberReader() {
    }

    public static ArrayList<IntentNumberEntry> readNumbers(Intent intent, Context context, AtomicBoolean cancelled) {
        ArrayList<IntentNumberEntry> entries = new ArrayList<>();
        if (intent == null || context == null) {
            return entries;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        for (Uri uri : uris) {
            // The flag is checked only between URIs, so rows of a URI already being read are all
            // taken; entries read before cancelling are still returned, and a null flag never
            // cancels.
            if (cancelled != null && cancelled.get()) {
                break;
            }
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (!TextUtils.isEmpty(number)) {
                        entries.add(new IntentNumberEntry(number, cursor.getString(1)));
                    }
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                // A failed query is logged and the loop moves on to the next URI.
                HwLog2.warnLog(TAG, "readNumbers: can not read " + uri);
            }
        }
        return entries;
    }
}
