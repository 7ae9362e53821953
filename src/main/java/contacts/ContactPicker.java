/*
 * Turns a contact picker's result into ContactInfo entries, one per phone row, skipping empty
 * numbers and numbers the caller already holds. When the result carries clip data, only its URIs
 * are read and the data URI is ignored. Each URI is queried on its own, so a failed query loses
 * only that URI's rows.
 */
package contacts;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.hihonor.harassmentinterception.common.CommonObject;

import java.util.ArrayList;
import java.util.List;

import app.log2.Logger2;

/**
 * Reads the phone numbers a contact picker returned: the picked phone row in the result's data
 * URI, or several rows in its clip data. Numbers already in the given list are left out.
 */
public final class ContactPicker {
    private static final String TAG = "ContactPicker";

    private ContactPicker() {
    }

    public static ArrayList<CommonObject.ContactInfo> pickContacts(Intent result, Activity activity,
            List<String> existingNumbers) {
        ArrayList<CommonObject.ContactInfo> picked = new ArrayList<>();
        if (result == null || activity == null) {
            return picked;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Clip data is checked first because a multi-select result puts every picked row there.
        ClipData clip = result.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (result.getData() != null) {
            uris.add(result.getData());
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        for (Uri uri : uris) {
            // The cursor is closed by try-with-resources; a null cursor ends the loop at once.
            try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    // The match against existingNumbers is an exact string match, and picked
                    // itself is not checked, so two picked rows with the same number are both
                    // kept.
                    if (TextUtils.isEmpty(number) || (existingNumbers != null && existingNumbers.contains(number))) {
                        continue;
                    }
                    // Column 1 is the display name, which may be null.
                    picked.add(new CommonObject.ContactInfo(number, cursor.getString(1)));
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                Logger2.warn(TAG, "pickContacts: Can not read " + uri);
            }
        }
        return picked;
    }
}
