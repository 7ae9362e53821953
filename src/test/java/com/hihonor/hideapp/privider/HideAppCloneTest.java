/*
 * Writes a hidden-app list and its on flag to the clone provider's hide_app URI through the app's
 * ContentResolver, as a restore on a new phone would. It then queries the same URI and expects one
 * row that holds both values unchanged.
 */
package com.hihonor.hideapp.privider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Privacy job 2: the clone/backup provider restores the hidden-app list on a new phone and hands it back. */
@RunWith(RobolectricTestRunner.class)
public class HideAppCloneTest {
    @Test
    public void restoredHiddenListIsBackedUpAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // No provider is set up in this test, so this URI is resolved to the provider the app
        // itself declares.
        Uri hidden = Uri.parse("content://com.hihonor.hideapp.privider.HideAppIconCloneProvider/hide_app");
        ContentValues restored = new ContentValues();
        restored.put("hide_app_icon_list", "[\"com.example.notes\"]");
        // The flag is stored as the string "1" and read back with getString.
        restored.put("hide_app_icon_ablity_on", "1");

        app.getContentResolver().insert(hidden, restored);

        try (Cursor backup = app.getContentResolver().query(hidden, null, null, null, null)) {
            // moveToFirst is false on an empty cursor, so a backup that returns nothing fails
            // here.
            assertTrue(backup.moveToFirst());
            assertEquals("[\"com.example.notes\"]", backup.getString(backup.getColumnIndexOrThrow("hide_app_icon_list")));
            assertEquals("1", backup.getString(backup.getColumnIndexOrThrow("hide_app_icon_ablity_on")));
        }
    }
}
